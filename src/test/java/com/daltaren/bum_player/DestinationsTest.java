/*
 * Drives the recording-destination channel calls against three kinds of target. These are the
 * app's own recordings folder, a storage-access tree served by a test documents provider over a
 * cache folder, and a paired network receiver writing into another cache folder. Tests name a
 * target by string: "saf:" plus the tree URI, "pc:" plus host and port, or a plain path. They then
 * read back either the reply envelope or the files that appear in the backing folders.
 * registerStick or pair must run before a target of that kind is used, and clean resets the
 * recorder's static state after each test.
 */
package com.daltaren.bum_player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;

import app.task.Recorder;
import app.task.RecordingScheduler;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import pcreceiver.PcReceiver;
import safprovider.FileDocumentsProvider;

@RunWith(RobolectricTestRunner.class)
public class DestinationsTest {
    /**
     * These initialisers run for each test because JUnit makes a new instance per test method, so
     * every test gets a fresh activity and folders.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final File stick = new File(activity.getCacheDir(), "stick");
    private final File pcFolder = new File(activity.getCacheDir(), "pc");
    /**
     * A tree URI on the authority registerStick registers, with root document id root. saf is the
     * target string the channel takes for it.
     */
    private final Uri tree = DocumentsContract.buildTreeDocumentUri("test.usb", "root");
    private final String saf = "saf:" + tree;
    private PcReceiver receiver;

    @After
    public void clean() throws Exception {
        // Recorder.stopped and Recorder.lastError are statics shared by all tests, so they are
        // raised around ManualRecordingTest.finish() and then put back to their defaults.
        Recorder.stopped = true;
        ManualRecordingTest.finish();
        Recorder.stopped = false;
        Recorder.lastError = null;
        if (receiver != null) receiver.stop();
    }

    /**
     * Turns alternating key and value arguments into a JSON object; for example, call("x",
     * "target", saf) sends {"target":"saf:..."}. An odd count throws, and no arguments sends null
     * rather than an empty object.
     */
    private String call(String method, Object... args) throws Exception {
        JSONObject json = new JSONObject();
        for (int i = 0; i < args.length; i += 2) json.put((String) args[i], args[i + 1]);
        return AppLauncher.call(activity, method, args.length == 0 ? null : json.toString());
    }

    /**
     * Element 0 is the value for a success and the error code for a failure, so an assertion can
     * compare either against one string.
     */
    private static Object first(String reply) throws Exception {
        return new JSONArray(reply).get(0);
    }

    private void registerStick(boolean grant) {
        ProviderInfo info = new ProviderInfo();
        info.authority = "test.usb";
        info.exported = true;
        info.grantUriPermissions = true;
        info.readPermission = Manifest.permission.MANAGE_DOCUMENTS;
        info.writePermission = Manifest.permission.MANAGE_DOCUMENTS;
        stick.mkdirs();
        // The provider is pointed at stick, so documents in the tree are plain files there. Only
        // with grant does the app hold persisted read and write permission for the tree.
        Robolectric.buildContentProvider(FileDocumentsProvider.class).create(info).get().root = stick;
        if (grant) activity.getContentResolver().takePersistableUriPermission(tree,
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    private String pair() throws Exception {
        // Port 0 gives a free port; the receiver writes into pcFolder and accepts only its own
        // pairing code.
        receiver = PcReceiver.start(0, pcFolder, "4711");
        String server = "127.0.0.1:" + receiver.port();
        // A wrong code answers recording_storage and must leave the preferences empty, so nothing
        // from a failed pairing is stored.
        assertEquals("recording_storage", first(call("pairRecordingPc", "server", server, "code", "1234")));
        assertTrue(prefs().getAll().isEmpty());
        assertEquals("[true]", call("pairRecordingPc", "server", server, "code", "4711"));
        return "pc:" + server;
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences("bum_recording_destinations", 0);
    }

    @Test
    public void pickerAnswersThePickedTree() throws Exception {
        registerStick(false);
        // Without a granted permission the tree is not yet a usable destination.
        assertEquals("recording_storage", first(call("validateRecordingDestination", "target", saf)));
        // This picker call is left pending, so a second one made while it is open answers busy
        // instead of starting another picker.
        AtomicReference<String> picked = AppLauncher.send(activity, "chooseRecordingFolder", null);
        assertEquals("busy", first(call("chooseRecordingFolder")));
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        // RESULT_OK with the tree answers the pending call with the saf target, and the following
        // validation passes, so picking keeps access to the tree.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(tree));
        assertEquals(saf, first(AppLauncher.await(picked, 1000)));
        assertEquals("[true]", call("validateRecordingDestination", "target", saf));
        AtomicReference<String> cancelled = AppLauncher.send(activity, "chooseRecordingFolder", null);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        // A cancelled picker answers null, not an error.
        assertEquals("[null]", AppLauncher.await(cancelled, 1000));
    }

    @Test
    public void pairingStoresTheReceiver() throws Exception {
        String pc = pair();
        // The server is stored without the "pc:" prefix and the pairing as 64 lowercase hex
        // characters. A receiver on another port was never paired and is refused.
        assertEquals(pc.substring(3), prefs().getString("server", null));
        assertTrue(prefs().getString("pairing", "").matches("[0-9a-f]{64}"));
        assertEquals("[true]", call("validateRecordingDestination", "target", pc));
        assertEquals("recording_storage", first(call("validateRecordingDestination", "target", "pc:127.0.0.1:1")));
    }

    @Test
    public void listAndDeleteOnEveryDestination() throws Exception {
        registerStick(true);
        String pc = pair();
        File app = new File(activity.getFilesDir(), "recordings");
        // Each case pairs a target string with the folder whose files that target should list.
        String[][] cases = {{app.getPath(), app.getPath()}, {saf, stick.getPath()}, {pc, pcFolder.getPath()}};
        for (String[] c : cases) {
            new File(c[1]).mkdirs();
            Files.write(new File(c[1], "a.ts").toPath(), new byte[1000]);
            Files.write(new File(c[1], "b.incomplete.ts").toPath(), new byte[10]);
            Files.write(new File(c[1], "c.ts.part").toPath(), new byte[5]);
            // The listing shows finished and .incomplete.ts files with their byte sizes and leaves
            // out the .part file.
            assertEquals("[[{\"name\":\"a.ts\",\"size\":1000},{\"name\":\"b.incomplete.ts\",\"size\":10}]]",
                    call("listDestinationRecordings", "target", c[0]));
            assertEquals("[true]", call("deleteDestinationRecording", "target", c[0], "name", "a.ts"));
            // A name that climbs out with .. and back into the same folder is refused even though
            // it would reach an existing file, and that file is still listed afterwards.
            assertEquals("recording_storage", first(call("deleteDestinationRecording", "target", c[0],
                    "name", "../" + new File(c[1]).getName() + "/b.incomplete.ts")));
            assertEquals("[[{\"name\":\"b.incomplete.ts\",\"size\":10}]]", call("listDestinationRecordings", "target", c[0]));
        }
    }

    @Test
    public void manualRecordingsToStickAndReceiver() throws Exception {
        registerStick(true);
        String pc = pair();
        try (StreamServer s = new StreamServer()) {
            for (String[] c : new String[][] {{saf, stick.getPath()}, {pc, pcFolder.getPath()}}) {
                // For each destination, a first recording runs until stopDestinationRecording
                // after 700 ms. A second one, from a stream capped at 50 packets, ends without a
                // stop call.
                for (int limit : new int[] {Integer.MAX_VALUE, 50}) {
                    s.packetLimit = limit;
                    assertEquals("[true]", call("startDestinationRecording", "target", c[0], "url", s.url("/a.ts"), "title", "News"));
                    if (limit > 50) {
                        Thread.sleep(700);
                        assertEquals("[true]", call("stopDestinationRecording"));
                    }
                    ManualRecordingTest.finish();
                }
                // Sorting puts the earlier timestamp first, so the stopped recording must carry
                // the plain .ts name and the capped one the .incomplete.ts name.
                String[] names = new File(c[1]).list();
                Arrays.sort(names);
                assertEquals(2, names.length);
                assertTrue(names[0], names[0].matches("\\d{8}-\\d{6}-\\d{3}\\.ts"));
                assertTrue(names[1], names[1].matches("\\d{8}-\\d{6}-\\d{3}\\.incomplete\\.ts"));
            }
        }
    }

    @Test
    public void scheduledRecordingToStickCompletes() throws Exception {
        registerStick(true);
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        try (StreamServer s = new StreamServer()) {
            // The schedule starts 1.5 s ahead and lasts 1.5 s; the test waits until the start time
            // before firing the alarm by hand.
            long start = System.currentTimeMillis() + 1500;
            call("addRecordingSchedule", "start", start, "end", start + 1500, "url", s.url("/a.ts"), "directory", saf);
            Thread.sleep(Math.max(0, start - System.currentTimeMillis()));
            // Robolectric does not fire alarms by itself, so the next scheduled alarm's
            // PendingIntent is sent and the looper idled to deliver it. The service it started is
            // then built and started manually.
            shadowOf(activity.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation.send();
            shadowOf(Looper.getMainLooper()).idle();
            ServiceController<ScheduledRecordingService> service = Robolectric.buildService(ScheduledRecordingService.class,
                    shadowOf(activity.getApplication()).getNextStartedService()).create().startCommand(0, 1);
            // Polls up to 50 times with 100 ms sleeps, about 5 s, until no schedule is active,
            // idling the looper each time so posted work runs.
            for (int i = 0; i < 50 && RecordingScheduler.activeId != null; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The schedule list is read before the service is destroyed.
            JSONObject schedule = new JSONArray(call("recordingSchedules")).getJSONArray(0).getJSONObject(0);
            service.destroy();
            assertEquals("completed", schedule.getString("status"));
            String[] names = stick.list();
            assertEquals(1, names.length);
            // The stored path is the document URI of the single file written, whose document id is
            // root/ plus its name, with the slash encoded as %2F.
            assertEquals("content://test.usb/tree/root/document/root%2F" + names[0], schedule.getString("path"));
        }
    }
}
