// Stand-in for the media player library's player view: a FrameLayout keeping its resize mode;
// nothing here draws, so the other display settings are accepted and have no effect.
package p2;

import android.content.Context;
import android.widget.FrameLayout;

import m0.e0_2;

public final class g0_2 extends FrameLayout {
    private int resizeMode;

    public g0_2(Context context) {
        super(context);
    }

    public void setPlayer(e0_2 player) {
    }

    /** 0 fit, 3 stretch (fill the view), 4 zoom (fill, cropping). */
    public void setResizeMode(int resizeMode) {
        this.resizeMode = resizeMode;
    }

    public int getResizeMode() {
        return resizeMode;
    }

    public void setUseController(boolean useController) {
    }

    /** 0 never, 1 when playing, 2 always. */
    public void setShowBuffering(int showBuffering) {
    }

    public void setKeepContentOnPlayerReset(boolean keepContentOnPlayerReset) {
    }
}
