/*
 * Runs one of five jobs chosen by an integer selector, with three untyped slots whose meaning
 * depends on that selector. Selector 0 opens the system package installer for a file; 1 records a
 * scheduled stream and writes its final status; 2 loads a track queue into a playback builder; 3
 * releases an audio track and the shared executor; any other value joins a surface view's root to
 * a sync group. Each case casts the slots to the types it expects, so a selector paired with the
 * wrong arguments fails with a ClassCastException.
 */
package app.task;

import android.content.Intent;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Handler;
import android.view.AttachedSurfaceControl;
import android.view.SurfaceControl;
import android.view.SurfaceView;
import android.window.SurfaceSyncGroup;

import androidx.core.content.FileProvider;
import androidx.lifecycle.PostedTask;

import app.background.TaskDispatcher;

import audio.Resource;

import collect.MediaRequest;
import collect.TrackGroups;
import collect.TrackList;

import com.daltaren.bum_player.MainActivity;
import com.daltaren.bum_player.ScheduledRecordingService;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import media.Environment;
import media.Options;

import org.json.JSONObject;

import pipeline.Pipeline;

import player.Controller;
import player.Manager;

import pool.ExecutorPool;

import source.Track;

import storage.SafFiles;
import storage.StreamCallback;

import surface.SyncHolder;

import sync.FrameCallback;

import tracking.Builder;

/**
 * A {@link Runnable} whose body is picked by {@code selector}.
 */
public final class DispatchTask implements Runnable {
    /**
     * Picks the case run by run(); 0 to 3 have their own bodies and every other value falls to the
     * surface sync case.
     */
    public final int selector;
    public final Object payload;
    public final Object target;
    public final Object extra;

    /**
     * Arguments come in target, payload, extra, selector order, which differs from the field
     * order; callers must pass the types the chosen case casts to.
     */
    public DispatchTask(final Object target, final Object payload, final Object extra,
                 final int selector) {
        this.selector = selector;
        this.target = target;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public void run() {
        switch (selector) {
            case 0: {
                final MainActivity activity = ((MainActivity) this.target);
                final File file = (File) this.payload;
                final TaskDispatcher bridge = (TaskDispatcher) this.extra;
                try {
                    // The authority is the package name plus ".fileprovider", so a provider with
                    // that authority must cover the file's location; otherwise getUriForFile
                    // throws and the failure event is sent instead.
                    final Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
                    final Intent intent = new Intent(
                            Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    // The read grant lets the installer open the content URI, and NEW_TASK starts
                    // it in a task of its own.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    bridge.emit("installer_opened");
                } catch (Exception error) {
                    // The exception message may be null and is passed on unchanged.
                    bridge.dispatch("installer_failed", error.getMessage(), null);
                }
                break;
            }
            case 1: {
                final ScheduledRecordingService service = ((ScheduledRecordingService) this.target);
                final String id = (String) this.payload;
                final JSONObject schedule = (JSONObject) this.extra;
                final ScheduledRecordingService running = ScheduledRecordingService.instance;
                final RecordingScheduler paths = RecordingScheduler.INSTANCE;
                final Recorder hostedRecorder = Recorder.INSTANCE;
                // A missing directory falls through to the local-file branch, where getString then
                // throws and the recording ends up marked failed.
                final String directoryName = schedule.optString("directory");
                // SAF and PC destinations are recorded through Recorder.recordToDestination.
                if (directoryName.startsWith("saf:") || directoryName.startsWith("pc:")) {
                    final Handler handler = service.mainHandler;
                    final long endAt = schedule.optLong("end");
                    final String savedPath;
                    try {
                        // Millisecond precision separates recordings started within the same
                        // second.
                        final String fileName = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US)
                                .format(new Date()) + ".ts";
                        final String directory = schedule.getString("directory");
                        final String url = schedule.getString("url");
                        final String title = schedule.optString("title");
                        final StreamCallback callback = new StreamCallback(0);
                        callback.service = service;
                        callback.endAt = endAt;
                        callback.recordingId = id;
                        savedPath = Recorder.recordToDestination(service, directory, url, fileName, title, callback);
                    } catch (Exception error) {
                        // The failure status is written only while the stored status still reads
                        // "recording", so a schedule already cancelled or finished keeps its
                        // status; the post below runs either way.
                        final JSONObject failedSchedule = RecordingScheduler.loadSchedule(service, id);
                        if (Intrinsics.areEqual(
                                failedSchedule != null ? failedSchedule.optString("status") : null, "recording")) {
                            paths.updateStatus(service, id, "failed",
                                    "Snimanje nije dovr\u0161eno. Proveri izabrani folder/USB ili svoj PC prijemnik. Nepotpun snimak mo\u017ee ostati u odredi\u0161tu.",
                                    null);
                        }
                        handler.post(new ServiceCallTask(service, id, 1));
                        // This break leaves the switch, so the completion update after the try
                        // block runs only on success.
                        break;
                    } catch (Throwable error) {
                        // Errors and other non-Exception throwables get the same status update and
                        // main-thread post before being rethrown.
                        final JSONObject failedSchedule = RecordingScheduler.loadSchedule(service, id);
                        if (Intrinsics.areEqual(
                                failedSchedule != null ? failedSchedule.optString("status") : null, "recording")) {
                            paths.updateStatus(service, id, "failed", "Snimanje nije dovr\u0161eno. Proveri izabrani folder/USB ili svoj PC prijemnik. Nepotpun snimak mo\u017ee ostati u odredi\u0161tu.", null);
                        }
                        handler.post(new ServiceCallTask(service, id, 1));
                        throw error;
                    }
                    // The status is reloaded because it can change while Recorder.recordToDestination
                    // runs.
                    final JSONObject savedSchedule = RecordingScheduler.loadSchedule(service, id);
                    if (Intrinsics.areEqual(
                            savedSchedule != null ? savedSchedule.optString("status") : null, "recording")) {
                        paths.updateStatus(service, id, "completed", "Snimak je sa\u010duvan.", savedPath);
                    }
                    handler.post(new ServiceCallTask(service, id, 1));
                    break;
                }
                File destination = null;
                File partial = null;
                long written = 0;
                // Default failure text; only the storage-full and MPEG-TS checks replace it, so
                // any other exception, such as a refused response, a timeout or an early end of
                // stream, is stored with this message.
                String message = "Recording stream stopped before the programme ended.";
                final long endAt = schedule.optLong("end");
                try {
                    // If any step before the loop throws, destination and partial may still be
                    // null and nothing is written, so the finally block saves nothing and marks
                    // the recording failed.
                    final File directory = RecordingScheduler.resolveRecordingDirectory(
                            service, schedule.getString("directory"));
                    final String channel = schedule.optString("channel")
                        + "_" + schedule.optString("title");
                    // Example: channel "News 24" and title "Late Show" give "News 24_Late Show",
                    // which becomes "News_24_Late_Show"; the result is then cut to 100 characters
                    // and only the first 6 characters of the id are appended.
                    final String safeName =
                            channel.replaceAll("[^a-zA-Z0-9_-]", "_");
                    final String programmeName = StringsKt.take(safeName, 100);
                    final String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US)
                            .format(new Date());
                    final String safeId = StringsKt.take(id, 6);
                    destination = new File(directory, programmeName + "_" + safeId + "_" + stamp + ".ts");
                    // Bytes go to a ".part" sibling first and are renamed only in the finally
                    // block, so the final name never holds a file still being written.
                    partial = new File(destination.getPath() + ".part");
                    final HttpURLConnection connection = (HttpURLConnection) new URL(schedule.getString("url")).openConnection();
                    // The connection is kept on the service so the finally block can disconnect
                    // whichever connection is current when the recording ends.
                    service.activeConnection = connection;
                    // Connecting may take up to 8 s and each read up to 10 s; a stalled stream
                    // therefore ends the recording with a timeout.
                    connection.setConnectTimeout(8000);
                    connection.setReadTimeout(10000);
                    connection.setRequestProperty("User-Agent", "DaltaRen/1.0");
                    connection.setRequestProperty("Accept-Encoding", "identity");
                    // openConnection does not connect yet; getResponseCode does, so a stop
                    // requested during setup aborts before the request is sent.
                    if (service.stopRequested) throw new IOException();
                    // Any status other than 200 ends the recording; the exception text is dropped
                    // by the catch below, so the default message is what gets stored.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                        throw new IllegalStateException("Provider refused the recording stream.");
                    try (DataInputStream input = new DataInputStream(
                                new BufferedInputStream(
                                    connection.getInputStream(), 32 * 1024));
                            BufferedOutputStream out = new BufferedOutputStream(
                                    new FileOutputStream(partial), 32 * 1024)) {
                        // MPEG-TS packets are fixed at 188 bytes, so the stream is copied one
                        // whole packet at a time.
                        final byte[] packet = new byte[188];
                        // Reaching endAt ends the loop without an exception; the finally block
                        // then counts the recording as complete if enough bytes were written.
                        while (!service.stopRequested && System.currentTimeMillis() < endAt) {
                            // Free space is probed every 4096 packets.
                            final boolean checkStorage = written % 770048L == 0;
                            // 67108864 bytes is 64 MiB of required headroom.
                            if (checkStorage && directory.getUsableSpace() < 67108864L) {
                                message = "Recording stopped: storage is full.";
                                throw new IOException();
                            }
                            // readFully blocks until all 188 bytes arrive and throws EOFException
                            // if the stream ends part-way, which leaves the default message.
                            input.readFully(packet);
                            // 71 is 0x47, the MPEG-TS sync byte; any other first byte means the
                            // data is not a raw transport stream or has lost packet alignment.
                            if ((packet[0] & 0xff) != 71) {
                                message = "Recording requires a direct MPEG-TS stream.";
                                throw new IOException();
                            }
                            out.write(packet);
                            written += packet.length;
                        }
                    }
                } catch (Exception ignored) {
                    // The failure is reported through the stored status below.
                } finally {
                    // This also runs when the loop ended normally; clearing the field afterwards
                    // leaves the service referencing no connection.
                    final HttpURLConnection activeAtFinish = service.activeConnection;
                    if (activeAtFinish != null) activeAtFinish.disconnect();
                    service.activeConnection = null;
                    final JSONObject currentSchedule = RecordingScheduler.loadSchedule(service, id);
                    final boolean cancelled = Intrinsics.areEqual(
                            currentSchedule != null ? currentSchedule.optString("status") : null, "cancelled");
                    // Example: a stream stopped by stopRequested before endAt is not completed
                    // even with many bytes written, so it is kept under the incomplete name and
                    // marked failed.
                    final boolean completed = !cancelled
                            && System.currentTimeMillis() >= endAt
                            && written >= 940L;
                    String outputPath = null;
                    /* A stream of at least 940 bytes is kept; an unfinished one is
                     * saved under an ".incomplete.ts" name. */
                    if (partial != null && destination != null && written >= 940L) {
                        if (!completed) {
                            // substringBeforeLast drops the final ".ts", so "name.ts" becomes
                            // "name.incomplete.ts"; a path without a dot is used whole as the
                            // prefix.
                            destination = new File(StringsKt.substringBeforeLast(destination.getPath(), '.', destination.getPath()).concat(".incomplete.ts"));
                        }
                        // If the rename fails, outputPath stays null, so even a complete recording
                        // is then reported as failed.
                        if (partial.renameTo(destination)) {
                            outputPath = destination.getPath();
                        }
                    }
                    if (partial != null) {
                        // After a successful rename the part file no longer exists, so this only
                        // removes data left when the rename failed or too little was written.
                        partial.delete();
                    }
                    // A cancelled recording gets no status update here, and any status other than
                    // "recording" is also left as found.
                    if (!cancelled) {
                        final JSONObject raceSchedule = RecordingScheduler.loadSchedule(service, id);
                        if (Intrinsics.areEqual(
                                raceSchedule != null ? raceSchedule.optString("status") : null, "recording")) {
                            paths.updateStatus(service, id,
                                completed && outputPath != null ? "completed" : "failed",
                                completed && outputPath != null ? "Recording saved" : message,
                                outputPath);
                        }
                    }
                    // This post happens on every outcome, cancellation included; this branch uses
                    // kind 0 where the SAF and PC branch uses kind 1.
                    service.mainHandler.post(new ServiceCallTask(
                            service, id, 0));
                }
                break;
            }
            case 2: {
                final Controller controller = (Controller) this.target;
                final MediaRequest tracks = (MediaRequest) this.payload;
                final Track audio = (Track) this.extra;
                final Pipeline pipeline = controller.pipeline;
                // The builder's groups are always replaced by a copy of the queue, but playing and
                // reading change only when the queue is non-empty; an empty queue keeps the
                // previous tracks.
                final TrackList queue = tracks.queue();
                final Builder builder = pipeline.builder;
                final Environment host = pipeline.environment;
                builder.groups = TrackGroups.copyOf(queue);
                if (!queue.isEmpty()) {
                    builder.playing = (Track) queue.get(0);
                    // getClass() throws NullPointerException when audio is null, so a non-empty
                    // queue requires an audio track.
                    audio.getClass();
                    builder.reading = audio;
                }
                // A current track already set is kept; only a null one is looked up from the new
                // groups, the playing track and the builder's options.
                if ((Track) builder.current == null) {
                    builder.current = Builder.find(
                            host, (TrackGroups) builder.groups,
                            (Track) builder.playing,
                            (Options) builder.options);
                }
                // The environment must also be a Manager; its snapshot is pushed only after the
                // fields above are set.
                builder.update(((Manager) host).snapshot());
                break;
            }
            case 3: {
                final AudioTrack playbackTrack =
                        (AudioTrack) this.target;
                final Handler handler = (Handler) this.payload;
                final Resource completion =
                        (Resource) this.extra;
                try {
                    // flush discards data still queued in the track before release frees it.
                    playbackTrack.flush();
                    playbackTrack.release();
                } finally {
                    // The completion is posted only while the handler's looper thread is alive,
                    // since a message posted to a finished looper would never run.
                    if (handler.getLooper().getThread().isAlive()) {
                        handler.post(new PostedTask(16, completion));
                    }
                    // The shared executor is shut down once its last user is released.
                    synchronized (ExecutorPool.LOCK) {
                        // Decrement and test happen under LOCK so two concurrent releases cannot
                        // both see the count reach zero.
                        if (--ExecutorPool.refCount == 0) {
                            final ExecutorService service = ExecutorPool.executor;
                            service.shutdown();
                            ExecutorPool.executor = null;
                        }
                    }
                }
                break;
            }
            default: {
                final SyncHolder instance = (SyncHolder) this.target;
                final SurfaceView view = (SurfaceView) this.payload;
                final PostedTask done = (PostedTask) this.extra;
                // getRootSurfaceControl returns null when the view is not attached to a window;
                // then nothing happens and done is never run.
                final AttachedSurfaceControl root = view.getRootSurfaceControl();
                if (root != null) {
                    final SurfaceSyncGroup group = new SurfaceSyncGroup("flutter-sync");
                    // The new group replaces any group the holder held before.
                    instance.syncGroup = group;
                    SafFiles.verify(group.add(root, new FrameCallback()));
                    // done runs once the root has joined the group, and the empty transaction is
                    // then queued to apply with the root's next drawn frame.
                    done.run();
                    root.applyTransactionOnDraw(new SurfaceControl.Transaction());
                }
                break;
            }
        }
    }
}
