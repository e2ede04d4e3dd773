// Stand-in for the Flutter embedding's holder of the surface sync group in use.
package surface;

import android.window.SurfaceSyncGroup;

public final class SyncHolder {
    public SurfaceSyncGroup syncGroup;
}
