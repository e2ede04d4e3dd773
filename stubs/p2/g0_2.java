// Stand-in for the media player library's player view: a FrameLayout keeping its player and
// display settings.
package p2;

import android.content.Context;
import android.widget.FrameLayout;

import m0.e0_2;

public final class g0_2 extends FrameLayout {
    private e0_2 player;
    private int resizeMode;
    private boolean useController = true;
    private int showBuffering;
    private boolean keepContentOnPlayerReset;

    public g0_2(Context context) {
        super(context);
    }

    public void setPlayer(e0_2 player) {
        this.player = player;
    }

    public e0_2 getPlayer() {
        return player;
    }

    /** 0 fit, 3 stretch (fill the view), 4 zoom (fill, cropping). */
    public void setResizeMode(int resizeMode) {
        this.resizeMode = resizeMode;
    }

    public int getResizeMode() {
        return resizeMode;
    }

    public void setUseController(boolean useController) {
        this.useController = useController;
    }

    public boolean getUseController() {
        return useController;
    }

    /** 0 never, 1 when playing, 2 always. */
    public void setShowBuffering(int showBuffering) {
        this.showBuffering = showBuffering;
    }

    public int getShowBuffering() {
        return showBuffering;
    }

    public void setKeepContentOnPlayerReset(boolean keepContentOnPlayerReset) {
        this.keepContentOnPlayerReset = keepContentOnPlayerReset;
    }

    public boolean getKeepContentOnPlayerReset() {
        return keepContentOnPlayerReset;
    }
}
