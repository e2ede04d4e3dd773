/*
 * Exercises manual recording through the app's method calls: claiming the single manual slot,
 * recording a StreamServer feed into the app's recordings folder, stopping it and reading its
 * status. Recording runs on a background thread tracked in static Recorder fields. After each
 * test, clean asks that thread to stop, waits for it and resets the shared static state, so the
 * next test starts idle.
 */
package com.daltaren.bum_player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.task.Recorder;
import app.task.RecordingScheduler;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ManualRecordingTest {
    private static final String FOREIGN = "Recording location is not an app folder.";
    /**
     * Built for each test instance; folder is the app-owned recordings directory that the
     * destination checks accept.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final File folder = new File(activity.getFilesDir(), "recordings");

    @After
    public void clean() throws Exception {
        Recorder.stopped = true;
        finish();
        Recorder.stopped = false;
        Recorder.lastError = null;
        RecordingScheduler.active = false;
    }

    static void finish() throws InterruptedException {
        // Polls at most 500 times at 10 ms, about five seconds, and returns even if the thread is
        // still set.
        for (int i = 0; i < 500 && Recorder.recordingThread != null; i++) Thread.sleep(10);
    }

    private String call(String method, String json) throws Exception {
        return AppLauncher.call(activity, method, json);
    }

    private String start(StreamServer s, String target) throws Exception {
        return call("startDestinationRecording", new JSONObject().put("target", target)
                .put("url", s.url("/live.ts")).put("title", "News").toString());
    }

    /** Answer and the thread it came on, for a call answered from the storage thread. */
    private String storage(String method, String json) throws Exception {
        AtomicReference<String> reply = new AtomicReference<>();
        AtomicReference<Thread> thread = new AtomicReference<>();
        activity.flutterEngine.send(method, json, r -> { thread.set(Thread.currentThread()); reply.set(r); });
        // The reply is posted to the main looper, so each pass idles it; without idle() the
        // callback would not run and reply would stay null.
        for (int i = 0; i < 500 && reply.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(Looper.getMainLooper().getThread(), thread.get());
        return reply.get();
    }

    @Test
    public void reserveIsOneClaimAtATime() throws Exception {
        assertEquals("[true]", call("reserveManualRecording", null));
        // A second claim fails while the first is held, and only a release frees the slot again.
        assertEquals("[false]", call("reserveManualRecording", null));
        assertEquals("[true]", call("releaseManualRecording", null));
        assertEquals("[true]", call("reserveManualRecording", null));
    }

    @Test
    public void recordsUntilStopped() throws Exception {
        try (StreamServer s = new StreamServer()) {
            assertEquals("[true]", start(s, folder.getPath()));
            // A second start while one is running is refused with an error whose code is
            // "recording".
            assertTrue(start(s, folder.getPath()).startsWith("[\"recording\""));
            assertEquals("[{\"active\":true,\"error\":null}]", call("destinationRecordingStatus", null));
            Thread.sleep(1000);
            assertEquals("[true]", storage("stopDestinationRecording", null));
            finish();
            String[] names = folder.list();
            assertEquals(1, names.length);
            assertTrue(names[0].matches("\\d{8}-\\d{6}-\\d{3}\\.ts"));
            byte[] bytes = Files.readAllBytes(new File(folder, names[0]).toPath());
            // More than 940 bytes means over five 188-byte packets reached the file, and the file
            // can never hold more than the server sent.
            assertTrue(bytes.length > 940 && bytes.length <= s.bytesSent.get());
            for (int i = 0; i < bytes.length; i++) {
                assertEquals(i % 188 == 0 ? 0x47 : 0, bytes[i]);
            }
            assertEquals("[{\"active\":false,\"error\":null}]", call("destinationRecordingStatus", null));
        }
    }

    @Test
    public void streamEndingEarlyLeavesIncompleteAndForeignFoldersAreRefused() throws Exception {
        try (StreamServer s = new StreamServer()) {
            // The server closes after 50 packets, 9400 bytes, so the stream ends without a stop
            // call and the file keeps the .incomplete.ts name.
            s.packetLimit = 50;
            assertEquals("[true]", start(s, folder.getPath()));
            finish();
            String[] names = folder.list();
            assertEquals(1, names.length);
            assertTrue(names[0].matches("\\d{8}-\\d{6}-\\d{3}\\.incomplete\\.ts"));
            assertEquals("[{\"active\":false,\"error\":\"Nepotpun snimak je sačuvan: " + names[0] + "\"}]",
                    call("destinationRecordingStatus", null));
            // A path outside the app's files directory is refused with the recording code before
            // anything is written.
            assertEquals("[\"recording\",\"" + FOREIGN + "\",null]", start(s, "/data/recordings"));
        }
    }

    @Test
    public void failingStorageRequestIsRecordingStorageError() throws Exception {
        String json = new JSONObject().put("target", "/data/recordings").toString();
        // The same refusal, answered on the main thread through the storage call, carries the code
        // recording_storage instead of recording.
        assertEquals("[\"recording_storage\",\"" + FOREIGN + "\",null]",
                storage("validateRecordingDestination", json));
    }
}
