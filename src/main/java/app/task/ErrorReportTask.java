/*
 * Reports an exception to a TaskDispatcher on whichever thread runs it: kind 0 sends a
 * "download_failed" event with the raw message, and any other kind sends "recording_storage".
 */
package app.task;

import app.background.TaskDispatcher;

public final class ErrorReportTask implements Runnable {
    public final int kind;

    public final TaskDispatcher reporter;
    public final Exception error;

    public ErrorReportTask(final TaskDispatcher reporter, final Exception error, final int kind) {
        this.kind = kind;
        this.reporter = reporter;
        this.error = error;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
        reporter.dispatch("download_failed", error.getMessage(), null);
                return;
            }

            default: {
        final String message = this.error.getMessage();
        // A null message is replaced by a fixed fallback text here, whereas kind 0 passes null
        // through.
        final String detail = message == null
                ? "Mesto snimanja nije dostupno." : message;
        this.reporter.dispatch("recording_storage", detail, null);
                return;
            }
        }
    }
}
