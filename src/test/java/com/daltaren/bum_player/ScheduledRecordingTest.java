/*
 * Drives scheduled recordings end to end. Schedules are added, edited, listed and cancelled
 * through AppLauncher calls, read back with RecordingScheduler.loadSchedule, and armed as exact
 * alarms whose intent data is "bum-rec:" plus the id. The start helper plays the Android side: it
 * waits for the alarm time, fires the alarm and runs ScheduledRecordingService by hand. awaitEnd
 * then waits for RecordingScheduler.activeId to clear before the stored schedule is checked.
 * Recordings pull 188-byte packets from a local StreamServer into the app's recordings folder.
 */
package com.daltaren.bum_player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.os.Looper;

import app.task.RecordingScheduler;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ScheduledRecordingTest {
    /**
     * One hour and one day in milliseconds, the unit of every start and end value.
     */
    private static final long H = 3600000L, DAY = 86400000L;
    private MainActivity activity;
    private String folder;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        folder = new File(activity.getFilesDir(), "recordings").getPath();
        // Exact alarms are allowed by default; the permission test turns this off to see
        // scheduling refused.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
    }

    @Test
    public void addRefusesBadSchedulesThenListsEditsAndCancels() throws Exception {
        long t = System.currentTimeMillis() + H;
        assertEquals(err("Invalid repeat option."), add(t, t + H, "repeat", "Monthly"));
        // With t one hour from now, this slot runs from one hour ago until now.
        assertEquals(err("Only upcoming programmes can be scheduled."), add(t - 2 * H, t - H));
        // Ending one millisecond past six hours is already refused.
        assertEquals(err("Choose a programme shorter than six hours."), add(t, t + 6 * H + 1));
        String direct = err("Recording requires a direct MPEG-TS stream.");
        // An uppercase .M3U8 playlist and an rtmp URL both get the direct-stream refusal.
        assertEquals(direct, add(t, t + H, "url", "http://127.0.0.1:9/live.M3U8"));
        assertEquals(direct, add(t, t + H, "url", "rtmp://127.0.0.1/live"));
        String notApp = err("Recording location is not an app folder.");
        // Only the recordings folder under getFilesDir passes; a sibling folder and a same-named
        // folder in the temp directory are both refused.
        assertEquals(notApp, add(t, t + H, "directory", new File(activity.getFilesDir(), "other").getPath()));
        assertEquals(notApp, add(t, t + H, "directory", new File(System.getProperty("java.io.tmpdir"), "recordings").getPath()));

        String a = id(add(t, t + H, "title", "A"));
        assertEquals("pending", load(a).getString("status"));
        assertEquals(List.of(t), alarms(a));
        String overlap = err("This time overlaps another recording. Check Scheduled Recordings.");
        // The slot from t + H/2 to t + 2H starts inside A's hour, t to t + H.
        assertEquals(overlap, add(t + H / 2, t + 2 * H));
        String w = id(add(t + 2 * DAY + 2 * H, t + 2 * DAY + 3 * H, "repeat", "Weekly", "title", "W"));
        // The daily slot does not touch A on the first day, but its occurrence two days later
        // lands exactly on W's weekly slot, so repeats count as overlaps.
        assertEquals(overlap, add(t + 2 * H, t + 3 * H, "repeat", "Daily"));

        // Passing an existing id edits that schedule instead of adding one; this edit leaves out
        // url.
        JSONObject edit = new JSONObject().put("id", a).put("start", t + 4 * H).put("end", t + 5 * H)
                .put("directory", folder).put("title", "A");
        assertEquals("[\"" + a + "\"]", AppLauncher.call(activity, "addRecordingSchedule", edit.toString()));
        // The stored url survives an edit that omits it.
        assertEquals("http://127.0.0.1:9/live.ts", load(a).getString("url"));
        // The alarm moves with the edit, and no alarm is left at the old start t.
        assertEquals(List.of(t + 4 * H), alarms(a));
        // B can take A's old hour because A now runs at t + 4H.
        String b = id(add(t, t + H, "title", "B"));

        JSONArray list = new JSONArray(AppLauncher.call(activity, "recordingSchedules", null)).getJSONArray(0);
        assertEquals(3, list.length());
        // The expected order b, a, w follows start times t, t + 4H and t + 2 DAY + 2H.
        for (int i = 0; i < 3; i++) {
            assertEquals(new String[] {b, a, w}[i], list.getJSONObject(i).getString("id"));
        }
        // The id is passed as a JSON string; cancelling removes the alarm but keeps the schedule
        // with status cancelled.
        assertEquals("[true]", AppLauncher.call(activity, "cancelRecordingSchedule", "\"" + b + "\""));
        assertEquals(List.of(), alarms(b));
        assertEquals("cancelled", load(b).getString("status"));
    }

    @Test
    public void recordingPermissionFollowsTheExactAlarmGrant() throws Exception {
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        assertEquals("[false]", AppLauncher.call(activity, "recordingPermission", null));
        // With exact alarms denied, the request opens the system exact-alarm settings screen for
        // this package and still answers true.
        assertEquals("[true]", AppLauncher.call(activity, "requestRecordingPermission", null));
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.REQUEST_SCHEDULE_EXACT_ALARM", settings.getAction());
        assertEquals("package:com.daltaren.bum_player", settings.getDataString());
        long t = System.currentTimeMillis() + H;
        // The add is refused and nothing is stored, so the schedule list stays empty.
        assertEquals(err("Allow Alarms & reminders, then save the schedule again."), add(t, t + H));
        assertEquals("[[]]", AppLauncher.call(activity, "recordingSchedules", null));

        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        assertEquals("[true]", AppLauncher.call(activity, "recordingPermission", null));
        assertEquals("[true]", AppLauncher.call(activity, "requestRecordingPermission", null));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void bootRestoresSchedules() throws Exception {
        long now = System.currentTimeMillis();
        // Schedules are written straight to shared preferences: past ended an hour ago, orphan was
        // left mid-recording and ends in half an hour, next starts in an hour.
        activity.getSharedPreferences("bum_recording_schedules", 0).edit()
                .putString("past", stored("pending", now - 2 * H)).putString("orphan", stored("recording", now - H / 2))
                .putString("next", stored("pending", now + H)).commit();
        activity.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(activity.getPackageName()));
        // The boot broadcast is handled only when the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("missed", load("past").getString("status"));
        assertEquals("failed", load("orphan").getString("status"));
        assertEquals("Recording interrupted. Check the saved files.", load("orphan").getString("message"));
        assertEquals("pending", load("next").getString("status"));
        assertEquals(List.of(now + H), alarms("next"));
        // Only next is re-armed; past and orphan get no alarm.
        assertEquals(1, shadowOf(activity.getSystemService(AlarmManager.class)).getScheduledAlarms().size());
    }

    @Test
    public void alarmRecordsTheStreamIntoTheAppFolder() throws Exception {
        try (StreamServer server = new StreamServer()) {
            // Two seconds of lead time leaves room to wait for the alarm; the programme then lasts
            // 1.5 seconds.
            long t = System.currentTimeMillis() + 2000;
            JSONObject done = record(id(add(t, t + 1500, "url", server.url("/live.ts"))));
            assertEquals("completed", done.getString("status"));
            assertEquals("Recording saved", done.getString("message"));
            assertPackets(done.getString("path"), ".ts", server);

            t = System.currentTimeMillis() + 2000;
            String daily = id(add(t, t + 1000, "url", server.url("/live.ts"), "repeat", "Daily"));
            JSONObject next = record(daily);
            assertEquals("pending", next.getString("status"));
            // A daily schedule is moved forward in place, so the same id is pending again, both
            // times are shifted by DAY and a new alarm is armed.
            assertEquals("Recording saved \u2022 Next Daily recording scheduled", next.getString("message"));
            assertEquals(t + DAY, next.getLong("start"));
            assertEquals(t + 1000 + DAY, next.getLong("end"));
            assertEquals(List.of(t + DAY), alarms(daily));
            assertPackets(next.getString("path"), ".ts", server);
        }
    }

    @Test
    public void streamFailuresAndCancellingEndTheRecording() throws Exception {
        try (StreamServer server = new StreamServer()) {
            // The server stops after 20 packets, 3760 bytes, long before the three-second
            // programme ends.
            server.packetLimit = 20;
            long t = System.currentTimeMillis() + 2000;
            JSONObject early = record(id(add(t, t + 3000, "url", server.url("/live.ts"))));
            assertEquals("failed", early.getString("status"));
            assertEquals("Recording stream stopped before the programme ended.", early.getString("message"));
            assertPackets(early.getString("path"), ".incomplete.ts", server);

            server.packetLimit = Integer.MAX_VALUE;
            // Packets now start with 0x3c instead of the 0x47 sync byte; the recording fails and
            // no path is stored.
            server.transportStream = false;
            t = System.currentTimeMillis() + 2000;
            JSONObject notTs = record(id(add(t, t + 3000, "url", server.url("/live.ts"))));
            assertEquals("failed", notTs.getString("status"));
            assertEquals("Recording requires a direct MPEG-TS stream.", notTs.getString("message"));
            assertFalse(notTs.has("path"));

            server.transportStream = true;
            t = System.currentTimeMillis() + 2000;
            String id = id(add(t, t + 3000, "url", server.url("/live.ts")));
            start(id);
            Thread.sleep(300);
            assertEquals("[true]", AppLauncher.call(activity, "cancelRecordingSchedule", "\"" + id + "\""));
            awaitEnd();
            // The recording ended before its scheduled end, so cancelling stops it instead of
            // letting it run out.
            assertTrue(System.currentTimeMillis() < t + 3000);
            assertEquals("cancelled", load(id).getString("status"));
        }
    }

    private String add(long start, long end, String... fields) throws Exception {
        JSONObject args = new JSONObject().put("start", start).put("end", end)
                .put("url", "http://127.0.0.1:9/live.ts").put("directory", folder);
        // Extra arguments come as name and value pairs and override the defaults set above.
        for (int i = 0; i < fields.length; i += 2) args.put(fields[i], fields[i + 1]);
        return AppLauncher.call(activity, "addRecordingSchedule", args.toString());
    }

    private static String err(String message) {
        // Error replies are a three-element array: the code recording, the quoted message and
        // null.
        return "[\"recording\"," + JSONObject.quote(message) + ",null]";
    }

    private static String id(String reply) throws Exception {
        // A successful add answers with the schedule id as the first element.
        return new JSONArray(reply).getString(0);
    }

    private JSONObject load(String id) {
        return RecordingScheduler.loadSchedule(activity, id);
    }

    private static String stored(String status, long start) throws Exception {
        return new JSONObject().put("status", status).put("start", start).put("end", start + H).toString();
    }

    /** Trigger times of the armed alarms for a schedule id. */
    private List<Long> alarms(String id) {
        List<Long> times = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm
                : shadowOf(activity.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            // Alarms are matched by the data string of the intent saved in each PendingIntent.
            if (("bum-rec:" + id).equals(shadowOf(alarm.operation).getSavedIntent().getDataString())) {
                times.add(alarm.triggerAtTime);
            }
        }
        return times;
    }

    /** At the start time, delivers the alarm as Android does and runs the service it starts. */
    private void start(String id) throws Exception {
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf(activity.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // The next alarm must belong to this schedule and trigger at its stored start. The helper
        // then sends the alarm no earlier than that time.
        assertEquals(load(id).getLong("start"), alarm.triggerAtTime);
        while (System.currentTimeMillis() < alarm.triggerAtTime) Thread.sleep(20);
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records a started service instead of running it, so the test takes the
        // intent and drives create and startCommand itself.
        Intent intent = shadowOf(activity.getApplication()).getNextStartedService();
        Robolectric.buildService(ScheduledRecordingService.class, intent).create().startCommand(0, 1);
        assertEquals("recording", load(id).getString("status"));
    }

    private void awaitEnd() throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        // Polls for up to 15 seconds, idling the main looper so work the recording posts there can
        // run.
        while (RecordingScheduler.activeId != null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull(RecordingScheduler.activeId);
    }

    private JSONObject record(String id) throws Exception {
        start(id);
        awaitEnd();
        return load(id);
    }

    private void assertPackets(String path, String suffix, StreamServer server) throws Exception {
        assertTrue(path, path.startsWith(folder + File.separator) && path.endsWith(suffix));
        assertFalse(suffix.equals(".ts") && path.endsWith(".incomplete.ts"));
        byte[] bytes = Files.readAllBytes(new File(path).toPath());
        // At least 940 bytes is five whole packets, and a multiple of 188 means no partial packet
        // was kept.
        assertTrue(bytes.length >= 940 && bytes.length % 188 == 0 && bytes.length <= server.bytesSent.get());
        // Each packet starts with 0x47 and is zero elsewhere, as StreamServer sends it.
        for (int i = 0; i < bytes.length; i++) assertEquals(i % 188 == 0 ? 0x47 : 0, bytes[i]);
    }
}
