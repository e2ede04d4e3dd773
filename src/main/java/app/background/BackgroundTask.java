/*
 * Runs one of three background jobs, picked by kind, on whatever thread executes it: relaying an
 * error to a wrapped TaskDispatcher, downloading and hash-checking an update APK into the cache,
 * or recording under a wake lock. The four value fields are reused by every job with different
 * meanings, so the constructor's argument order only makes sense together with the casts in run().
 * The update job reports back through runOnUiThread with either DispatchTask or ErrorReportTask.
 * The recording job leaves failures in Recorder.lastError and clears Recorder.recordingThread when
 * it ends.
 */
package app.background;

import android.content.Context;
import android.os.PowerManager;
import android.os.SystemClock;

import com.daltaren.bum_player.MainActivity;

import app.task.DispatchTask;
import app.task.ErrorReportTask;
import app.task.Recorder;
import app.task.RecordingScheduler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kotlin.io.CloseableKt;
import kotlin.io.FilesKt;
import kotlin.text.StringsKt;

public final class BackgroundTask implements Runnable {
    // Selects the job run: 0 forwards an error, 1 downloads an update, otherwise records.
    public final int kind;
    /**
     * Job input whose type depends on kind: the posting TaskDispatcher for 0, a MainActivity for
     * 1, otherwise a Context.
     */
    public final Object subject;
    /**
     * Holds the constructor's metadata argument: the error message for kind 0, the download URL
     * for kind 1, and the third argument to Recorder.recordToDestination otherwise.
     */
    public final String delegate;
    /**
     * Error code for kind 0, expected SHA-256 hex string for kind 1, and the second argument to
     * Recorder.recordToDestination otherwise.
     */
    public final String topic;
    /**
     * Error details for kind 0, the TaskDispatcher that receives the update outcome for kind 1,
     * otherwise a String handed to the recorder.
     */
    public final Object result;

    public BackgroundTask(Object subject, String topic, String metadata, Object result, int kind) {
        this.kind = kind;
        this.subject = subject;
        this.topic = topic;
        this.delegate = metadata;
        this.result = result;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                // The posting dispatcher only wraps another one; the wrapped dispatcher's own mode
                // decides how the error is finally delivered.
                TaskDispatcher taskDispatcher = (TaskDispatcher) subject;
                String code = topic;
                String message = delegate;
                Object details = result;
                ((TaskDispatcher) taskDispatcher.delegate).dispatch(code, message, details);
                return;
            }
            case 1: {
                MainActivity mainActivity = (MainActivity) subject;
                String expectedHash = topic;
                String downloadUrl = delegate;
                TaskDispatcher dispatcher = (TaskDispatcher) result;
                Exception exception;
                try {
                    // mkdirs is harmless when the directory already exists.
                    File updatesDir = new File(mainActivity.getCacheDir(), "updates");
                    updatesDir.mkdirs();
                    File apkFile = new File(updatesDir, "daltaren-update.apk");
                    // An already downloaded APK with the expected hash is reused.
                    if (apkFile.isFile()
                            && MainActivity.sha256Hex(apkFile).equals(expectedHash)) {
                        mainActivity.runOnUiThread(new DispatchTask(mainActivity, apkFile, dispatcher, 0));
                        return;
                    }
                    // Downloading into a separate .part file means apkFile only ever holds a
                    // complete download whose hash matched, which the reuse check above relies on.
                    File partFile = new File(updatesDir, "daltaren-update.apk.part");
                    partFile.delete();
                    HttpURLConnection connection = (HttpURLConnection) new URL(downloadUrl).openConnection();
                    // Three-minute budget for the whole transfer, checked before every read; the
                    // 15-second timeouts below only bound single connect or read waits, so a slow
                    // but steady stream is still cut off here.
                    long deadline = SystemClock.elapsedRealtime() + 180000L;
                    try {
                        try {
                            connection.setConnectTimeout(15000);
                            connection.setReadTimeout(15000);
                            connection
                                    .setInstanceFollowRedirects(true);
                            connection.setRequestProperty("User-Agent", "DaltaRen/1.0");
                            connection.connect();
                            int responseCode = connection.getResponseCode();
                            // Any status outside 200–299 aborts.
                            if (200 > responseCode || responseCode >= 300) {
                                throw new IllegalStateException(
                                        "Update server returned "
                                                + connection.getResponseCode()
                                                + ".");
                            }
                            String headerField = connection.getHeaderField("Content-Length");
                            Long contentLength = headerField != null ? StringsKt.toLongOrNull(headerField) : null;
                            // A missing or non-numeric Content-Length becomes -1 and passes this
                            // early check, so the running count in the read loop still enforces
                            // the 209715200-byte (200 MiB) cap.
                            long longValue = (contentLength == null ? -1L : contentLength.longValue());
                            if (longValue > 209715200L) {
                                throw new IllegalStateException(
                                        "The update file is too large.");
                            }
                            InputStream inputStream = connection.getInputStream();
                            try {
                                FileOutputStream outputStream = new FileOutputStream(partFile);
                                try {
                                    byte[] buffer = new byte[65536];
                                    long totalBytes = 0L;
                                    while (true) {
                                        if (SystemClock.elapsedRealtime() >= deadline) {
                                            throw new IllegalStateException(
                                                    "The update download timed out.");
                                        }
                                        int read = inputStream.read(buffer);
                                        if (read < 0) {
                                            break;
                                        }
                                        totalBytes += read;
                                        // The count is checked before writing, so partFile never
                                        // receives more than the cap.
                                        if (totalBytes > 209715200L) {
                                            throw new IllegalStateException(
                                                    "The update file is too large.");
                                        }
                                        outputStream.write(buffer, 0, read);
                                    }
                                } catch (Throwable th) {
                                    // closeFinally closes the stream while keeping th as the
                                    // exception that propagates.
                                    CloseableKt.closeFinally(outputStream, th);
                                    throw th;
                                }
                                outputStream.close();
                            } catch (Throwable th) {
                                CloseableKt.closeFinally(inputStream, th);
                                throw th;
                            }
                            inputStream.close();
                        } catch (Exception e) {
                            // Any failure during the transfer deletes the partial file before
                            // rethrowing; the outer handler then disconnects.
                            partFile.delete();
                            throw e;
                        }
                    } catch (Throwable th) {
                        connection.disconnect();
                        throw th;
                    }
                    connection.disconnect();
                    // Hash is checked only after the stream is fully written and closed; a
                    // mismatch discards the file.
                    if (!MainActivity.sha256Hex(partFile).equals(expectedHash)) {
                        partFile.delete();
                        throw new IllegalStateException(
                                "Downloaded APK verification failed.");
                    }
                    // The old APK is removed first so the rename can take its path; if renameTo
                    // still returns false, the verified bytes are copied with overwrite and the
                    // part file is dropped.
                    apkFile.delete();
                    if (!partFile.renameTo(apkFile)) {
                        FilesKt.copyTo(partFile, apkFile, true, 8192);
                        partFile.delete();
                    }
                    mainActivity.runOnUiThread(new DispatchTask(mainActivity, apkFile, dispatcher, 0));
                    return;
                } catch (Exception e) {
                    exception = e;
                }
                // Reached only through the catch, so size, timeout, status and hash failures alike
                // go to the dispatcher on the UI thread.
                mainActivity.runOnUiThread(new ErrorReportTask(dispatcher, exception, 0));
                return;
            }
            default: {
                Context context = (Context) this.subject;
                String topic = this.topic;
                String result = (String) this.result;
                String metadata = this.delegate;
                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                PowerManager.WakeLock newWakeLock = powerManager
                        .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "DaltaRen:ManualREC");
                try {
                    try {
                        // The six-hour (21600000 ms) timeout lets the lock lapse on its own; the
                        // finally releases it only while still held, since releasing an expired
                        // lock throws.
                        newWakeLock.acquire(21600000L);
                        // Name is local time to the millisecond, so a start at 14:05:09.123 yields
                        // a name ending in -140509-123.ts.
                        String fileName = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS",
                                Locale.US)
                                .format(new Date()) + ".ts";
                        Recorder.recordToDestination(context, topic, metadata, fileName, result, new RecordingScheduler());
                    } catch (Exception e) {
                        String message = e.getMessage();
                        // Failures are not rethrown; only the message text survives, with a fixed
                        // fallback when the exception has none.
                        Recorder.lastError = message == null ? "Snimanje nije dovr\u0161eno." : message;
                    }
                    return;
                } finally {
                    if (newWakeLock.isHeld()) {
                        newWakeLock.release();
                    }
                    // Cleared in every outcome, after the wake lock is released.
                    Recorder.recordingThread = null;
                }
            }
        }
    }
}
