package androidx.lifecycle;

import android.view.View;

import app.background.TaskDispatcher;

import com.daltaren.bum_player.NativeTvPlayerActivity;

/**
 * Work posted to a main-thread handler: kind 8 completes a dispatcher with no value, 10 hides the
 * TV player's controls, 16 tells an audio resource that it was released.
 */
public final class PostedTask implements Runnable {
    public final int kind;
    public final Object target;

    public PostedTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 8:
                ((TaskDispatcher) target).notifyComplete();
                return;
            case 10: {
                NativeTvPlayerActivity activity = (NativeTvPlayerActivity) target;
                activity.controlsVisible = false;
                activity.controlsOverlay.setVisibility(View.GONE);
                return;
            }
            default:
                ((audio.Resource) target).released();
        }
    }
}
