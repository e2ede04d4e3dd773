/*
 * Runs one of two UI steps on a StreamPlayer: kind 0 hides the resolution overlay and clears its
 * pending hide runnable, and any other kind reloads the current stream.
 */
package app.task;

import android.view.View;

public final class ViewUpdateTask implements Runnable {
    public final int kind;
    public final StreamPlayer holder;

    public ViewUpdateTask(final StreamPlayer target, final int kind) {
        this.kind = kind;
        this.holder = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                holder.resolutionOverlay.setVisibility(View.GONE);
                holder.hideOverlayRunnable = null;
                return;
            }

            default: {
                // With an empty URL there is nothing to reload, so this step does nothing.
                if (holder.currentUrl.length() > 0) {
                    // The reload reuses the current hlsFallback and extensionSwapped flags.
                    holder.loadStream(
                            holder.currentUrl,
                            holder.hlsFallback,
                            holder.extensionSwapped);
                }
            }
        }
    }
}
