// Stand-in for the Flutter embedding's SurfaceSyncGroup factory.
package io.flutter.plugin.editing;

import android.window.SurfaceSyncGroup;

public final class h_2 {
    public static SurfaceSyncGroup i() {
        return new SurfaceSyncGroup("flutter-sync");
    }
}
