// Stand-in for the Flutter embedding's factory of an empty surface transaction.
package transaction;

import android.view.SurfaceControl;

public final class Flags {
    public static SurfaceControl.Transaction create() {
        return new SurfaceControl.Transaction();
    }
}
