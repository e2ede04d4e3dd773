package surface;

import android.window.SurfaceSyncGroup;

// Stand-in for the Flutter embedding's holder of the surface sync group in use.
public final class SyncHolder {
    public SurfaceSyncGroup syncGroup;
}
