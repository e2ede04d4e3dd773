package app.task;

import com.daltaren.bum_player.NativeTvPlayerActivity;

public final class PlaybackTicker implements Runnable {
    public final int mode;
    public final NativeTvPlayerActivity activity;

    public PlaybackTicker(NativeTvPlayerActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    // Mode 0 saves progress every 5 s; any other mode refreshes the seek bar while controls are shown
    @Override
    public final void run() {
        // This mode updates the seek bar once, then stops rescheduling when the controls are
        // hidden or the stream is live.
        if (mode != 0) {
            activity.updateSeekBar();
            if (!activity.controlsVisible || activity.isLive) return;
            activity.handler.postDelayed(this, 500);
            return;
        }
        activity.savePlaybackProgress();
        // Mode 0 reschedules itself unconditionally. It stops only when removed from the handler.
        activity.handler.postDelayed(this, 5000);
    }
}
