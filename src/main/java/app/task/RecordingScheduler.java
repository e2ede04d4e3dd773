/*
 * Keeps recording schedules as JSON strings in the "bum_recording_schedules" preferences, keyed by
 * id, and arms one exact AlarmManager broadcast to RecordingAlarmReceiver per schedule.
 * createSchedule validates input, checks it for overlap against other pending or recording
 * entries, saves it, then arms the alarm, and rolls the save back if arming throws. updateStatus
 * handles status changes from the other methods here, and for repeating schedules it turns a
 * completed, failed or missed run into the next pending window and rearms it. restoreSchedules
 * rearms pending entries and settles stale ones, while activeId guards the running schedule.
 */
package app.task;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;

import com.daltaren.bum_player.RecordingAlarmReceiver;
import com.daltaren.bum_player.ScheduledRecordingService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.json.JSONException;
import org.json.JSONObject;

import pc.PcRecorderApi;
import util.AppLog;
import storage.SafFiles;

/**
 * Singleton; as the manual recording's policy it stops, and counts the planned end as reached,
 * once Recorder.stopped is set.
 */
public final class RecordingScheduler implements RecordingPolicy {
  public static final RecordingScheduler INSTANCE = new RecordingScheduler();

  public static volatile boolean active;
  /**
   * Id of the schedule now recording: createSchedule refuses to edit it, restoreSchedules leaves
   * its "recording" status alone, and releaseActiveId clears it.
   */
  public static volatile String activeId;

  @Override
  public boolean shouldStop() {
    return Recorder.stopped;
  }

  @Override
  public boolean reachedPlannedEnd() {
    return Recorder.stopped;
  }

  /**
   * Reads id, repeat, start, end (epoch ms as a Number), url, directory, channel and title from
   * values and returns the saved id. A missing or empty id creates a new schedule under a random
   * UUID; otherwise that stored entry is edited. Bad input throws IllegalArgumentException; lack
   * of space, an overlap or missing alarm permission throws IllegalStateException.
   */
  public synchronized String createSchedule(Context context, Map values) throws IOException, JSONException {
    Map settings = values;
    Object scheduleIdValue = settings.get("id");
    String scheduleId = scheduleIdValue != null ? scheduleIdValue.toString() : null;
    String id = scheduleId != null ? scheduleId : "";
    JSONObject previous = id.length() == 0 ? null : RecordingScheduler.loadSchedule(context, id);
    // Editing needs a stored entry whose status is pending and which is not the one recording now.
    if (id.length() > 0 && (previous == null || !Intrinsics.areEqual(previous.optString("status"), "pending") || Intrinsics.areEqual(RecordingScheduler.activeId, id))) throw new IllegalArgumentException("Only pending schedules can be edited.");
    Object repeatValue = settings.get("repeat");
    String repeatValue1 = repeatValue != null ? repeatValue.toString() : null;
    String repeat = repeatValue1 != null ? repeatValue1 : "Once";
    // A missing repeat defaults to Once, and any value other than Once, Daily or Weekly is
    // rejected.
    if (!ArraysKt.asList(new String[]{"Once", "Daily", "Weekly"}).contains(repeat)) throw new IllegalArgumentException("Invalid repeat option.");
    long now = System.currentTimeMillis();
    Object startValue = settings.get("start");
    Number startNumber = startValue instanceof Number ? (Number)startValue : null;
    // A missing or non-numeric start or end becomes 0, which the next check rejects as not
    // upcoming.
    long start = startNumber != null ? ((Number)startNumber).longValue() : 0L;
    Object endValue = settings.get("end");
    Number endNumber = endValue instanceof Number ? (Number)endValue : null;
    long end = endNumber != null ? ((Number)endNumber).longValue() : 0L;
    if (start <= now || end <= start) throw new IllegalArgumentException("Only upcoming programmes can be scheduled.");
    // 21600000 ms is six hours, so a start at 20:00 with an end at 02:30 the next day (6.5 h) is
    // refused.
    if (end - start > 21600000L) throw new IllegalArgumentException("Choose a programme shorter than six hours.");
    Object urlValue = settings.get("url");
    String url = urlValue != null ? urlValue.toString() : null;
    String urlCandidate = url != null && url.length() > 0 ? url : null;
    // An empty url falls back to the stored one when editing.
    String url2 = urlCandidate != null ? urlCandidate : previous != null ? previous.optString("url") : null;
    String url3 = url2 != null ? url2 : "";
    Uri uri = Uri.parse(url3);
    // Only http or https with a non-empty host passes, and a path ending in .m3u8 in any case is
    // refused.
    if (!ArraysKt.asList(new String[]{"http", "https"}).contains(uri.getScheme()) || uri.getHost() == null || uri.getHost().length() == 0 || StringsKt.endsWith(uri.getPath() != null ? uri.getPath() : "", ".m3u8", true)) throw new IllegalArgumentException("Recording requires a direct MPEG-TS stream.");
    Object directoryValue = settings.get("directory");
    String directory = directoryValue != null ? directoryValue.toString() : null;
    String directoryCandidate = directory != null && directory.length() > 0 ? directory : null;
    String directory2 = directoryCandidate != null ? directoryCandidate : previous != null ? previous.optString("directory") : null;
    String directory3 = directory2 != null ? directory2 : "";
    Recorder.validateDestination(context, directory3);
    // saf: and pc: destinations are not local folders, so only other paths get the free-space
    // check; 67108864 bytes is 64 MiB, and the folder needs more than that free.
    if (!(directory3.startsWith("saf:") || directory3.startsWith("pc:"))) {
      File directoryFile = RecordingScheduler.resolveRecordingDirectory(context, directory3);
      if (directoryFile.getUsableSpace() <= 67108864L) throw new IllegalStateException("Not enough space for recording.");
    }
    Map<String, ?> allSchedules = context.getSharedPreferences("bum_recording_schedules", Context.MODE_PRIVATE).getAll();
    Iterator iterator = allSchedules.entrySet().iterator();
    while (iterator.hasNext()) {
      Map.Entry entry = (Map.Entry)iterator.next();
      String existingId = (String)entry.getKey();
      Object stored = entry.getValue();
      // The schedule being edited is skipped so it never conflicts with its own stored version;
      // entries whose value does not parse are skipped too.
      if (Intrinsics.areEqual(existingId, id)) continue;
      JSONObject existing = null;
      try {
        JSONObject raw = new JSONObject(String.valueOf(stored));
        existing = raw;
      } catch (Exception exception) {
        continue;
      }
      JSONObject existing2 = existing;
      if (!ArraysKt.asList(new String[]{"pending", "recording"}).contains(existing2.optString("status"))) continue;
      long existingStart = existing2.optLong("start");
      long existingEnd = existing2.optLong("end");
      String existingRepeat = existing2.optString("repeat", "Once");
      // Both schedules' windows come from PcRecorderApi.nextWindow relative to the later of the
      // two starts.
      long reference = Math.max(start, existingStart);
      long[] newWindow = PcRecorderApi.nextWindow(start, end, reference, repeat);
      long candidateStart = newWindow[0];
      long candidateEnd = newWindow[1];
      long[] existingWindow = PcRecorderApi.nextWindow(existingStart, existingEnd, reference, existingRepeat);
      long checkedStart = candidateStart;
      long checkedEnd = candidateEnd;
      long existingCheckedStart = existingWindow[0];
      long existingCheckedEnd = existingWindow[1];
      // Walk both schedules' occurrences forward for a little over a year, looking for an overlap.
      long limit = 367L * 86400000L + reference;
      while (checkedStart < limit && existingCheckedStart < limit) {
        // Windows are half-open, so they clash only when each starts before the other ends;
        // back-to-back 10:00–11:00 and 11:00–12:00 pass.
        if (checkedStart < existingCheckedEnd && existingCheckedStart < checkedEnd) throw new IllegalStateException("This time overlaps another recording. Check Scheduled Recordings.");
        // The window that ends first is advanced, and if that schedule is Once it has no later
        // window, so the walk stops. Example: new Daily 08:00–09:00 against existing Once
        // 12:00–13:00 moves the daily window to the next day, then reaches the Once side and
        // breaks.
        if (checkedEnd <= existingCheckedStart) {
          if ("Once".equals(repeat)) break;
          checkedStart = PcRecorderApi.nextOccurrence(repeat, checkedStart);
          checkedEnd = PcRecorderApi.nextOccurrence(repeat, checkedEnd);
          continue;
        }
        if ("Once".equals(existingRepeat)) break;
        existingCheckedStart = PcRecorderApi.nextOccurrence(existingRepeat, existingCheckedStart);
        existingCheckedEnd = PcRecorderApi.nextOccurrence(existingRepeat, existingCheckedEnd);
      }
    }
    // Checked before saving because scheduleAlarm would only log and return, leaving a pending
    // entry with no alarm.
    if (!RecordingScheduler.canScheduleExactAlarms2(context)) throw new IllegalStateException("Allow Alarms & reminders, then save the schedule again.");
    String id2 = id.length() == 0 ? UUID.randomUUID().toString() : id;
    JSONObject schedule = new JSONObject().put("id", id2).put("start", start).put("end", end).put("url", url3).put("repeat", repeat).put("directory", directory3);
    Object channelValue = settings.get("channel");
    String channel = channelValue != null ? channelValue.toString() : null;
    // Unlike url and directory, channel and title fall back to stored values only when absent, so
    // an explicit empty string clears them.
    String channelCandidate = channel != null ? channel : previous != null ? previous.optString("channel") : null;
    String channel2 = channelCandidate != null ? channelCandidate : "";
    schedule.put("channel", channel2);
    Object titleValue = settings.get("title");
    String title = titleValue != null ? titleValue.toString() : null;
    String titleCandidate = title != null ? title : previous != null ? previous.optString("title") : null;
    String title2 = titleCandidate != null ? titleCandidate : "";
    schedule.put("title", title2).put("status", "pending").put("message", "Scheduled");
    SharedPreferences.Editor edit = context.getSharedPreferences("bum_recording_schedules", Context.MODE_PRIVATE).edit();
    // commit() writes synchronously, so a failed save is caught before the alarm is armed.
    if (!edit.putString(id2, schedule.toString()).commit()) throw new IllegalStateException("Unable to save schedule.");
    try {
      RecordingScheduler.scheduleAlarm(context, id2, start);
      return id2;
    } catch (Exception alarmError) {
      // If arming throws, the store is put back: a new id is removed, an edited id gets its
      // previous JSON again, then the error propagates.
      SharedPreferences.Editor edit2 = previous == null ? context.getSharedPreferences("bum_recording_schedules", Context.MODE_PRIVATE).edit().remove(id2) : context.getSharedPreferences("bum_recording_schedules", Context.MODE_PRIVATE).edit().putString(id2, previous.toString());
      edit2.commit();
      throw alarmError;
    }
  }

  /**
   * Cancels by rebuilding the same PendingIntent (same action and bum-rec: data), marks the entry
   * cancelled, and stops the service if it is recording this id.
   */
  public synchronized void cancelRecording(Context context, String id) {
    Object object = context.getSystemService(Context.ALARM_SERVICE);
    ((AlarmManager)object).cancel(RecordingScheduler.buildAlarmIntent(context, id));
    RecordingScheduler.INSTANCE.updateStatus(context, id, "cancelled", "Cancelled", null);
    ScheduledRecordingService service = ScheduledRecordingService.instance;
    if (service != null && Intrinsics.areEqual(service.activeId, id)) service.stopRecording();
  }

  /**
   * Clears activeId only when it still holds this id, so a call for one id never clears another
   * id's claim.
   */
  public synchronized void releaseActiveId(String id) {
    if (Intrinsics.areEqual(RecordingScheduler.activeId, id)) RecordingScheduler.activeId = null;
  }

  /**
   * A recording entry not held by activeId is marked failed; a pending entry whose end has passed
   * is marked missed, which updateStatus rolls forward for repeating entries; other pending
   * entries get their alarm rearmed. Without exact-alarm permission pending entries are left as
   * they are.
   */
  public synchronized void restoreSchedules(Context context) {
    long now = System.currentTimeMillis();
    Map<String, ?> all = context.getSharedPreferences("bum_recording_schedules", Context.MODE_PRIVATE).getAll();
    Iterator iterator = all.keySet().iterator();
    while (iterator.hasNext()) {
      String id = (String)iterator.next();
      JSONObject schedule = RecordingScheduler.loadSchedule(context, id);
      if (schedule == null) continue;
      String status = schedule.optString("status");
      if (Intrinsics.areEqual(status, "recording")) {
        if (Intrinsics.areEqual(RecordingScheduler.activeId, id)) continue;
        updateStatus(context, id, "failed", "Recording interrupted. Check the saved files.", null);
        continue;
      }
      if (!Intrinsics.areEqual(status, "pending")) continue;
      if (schedule.optLong("end") <= now) {
        updateStatus(context, id, "missed", "Missed: device was unavailable.", null);
        continue;
      }
      if (!RecordingScheduler.canScheduleExactAlarms2(context)) continue;
      try {
        RecordingScheduler.scheduleAlarm(context, id, schedule.optLong("start"));
      } catch (Exception error) {
        updateStatus(context, id, "failed", "Unable to restore recording alarm.", null);
      }
    }
  }

  /**
   * Saves a new status and message, plus outputPath as "path" when given; an unknown id is
   * ignored.
   */
  public synchronized void updateStatus(Context context, String id, String status, String message, String outputPath) {
    try {
      JSONObject schedule = RecordingScheduler.loadSchedule(context, id);
      if (schedule == null) return;
      // Cancelled stays fixed: a later completed, failed or other report cannot overwrite it.
      if (Intrinsics.areEqual(schedule.optString("status"), "cancelled") && !status.equals("cancelled")) return;
      schedule.put("status", status).put("message", message);
      if (outputPath != null) schedule.put("path", outputPath);
      String repeat = schedule.optString("repeat", "Once");
      // A repeating schedule never stays completed, failed or missed: both ends are stepped by
      // nextOccurrence, passed through nextWindow with the current time, saved as pending, and the
      // alarm is armed for the new start.
      if (ArraysKt.asList(new String[]{"completed", "failed", "missed"}).contains(status) && !Intrinsics.areEqual(repeat, "Once")) {
        long[] next = PcRecorderApi.nextWindow(PcRecorderApi.nextOccurrence(repeat, schedule.getLong("start")), PcRecorderApi.nextOccurrence(repeat, schedule.getLong("end")), System.currentTimeMillis(), repeat);
        schedule.put("start", next[0]).put("end", next[1]).put("status", "pending").put("message", message + " \u2022 Next " + repeat + " recording scheduled");
        try {
          RecordingScheduler.scheduleAlarm(context, id, next[0]);
        } catch (Exception alarmError) {
          // Reached only when scheduleAlarm throws, leaving the rolled-forward window stored as
          // failed.
          schedule.put("status", "failed").put("message", "Allow Alarms & reminders and edit this schedule to retry.");
        }
      }
      // Entries that are no longer live drop their url.
      if (!ArraysKt.asList(new String[]{"pending", "recording"}).contains(schedule.optString("status"))) schedule.remove("url");
      context.getSharedPreferences("bum_recording_schedules", Context.MODE_PRIVATE).edit().putString(id, schedule.toString()).commit();
    } catch (Throwable error) {
      // A JSONException from getLong or put leaves through sneakyThrow, since this method declares
      // no checked exceptions.
      throw sneakyThrow(error);
    }
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  public static void scheduleAlarm(Context context, String id, long triggerAtMillis) {
    if (!RecordingScheduler.canScheduleExactAlarms2(context)) {
      AppLog.log("Allow Alarms & reminders, then save the schedule again.");
      return;
    }
    Object object = context.getSystemService(Context.ALARM_SERVICE);
    ((AlarmManager)object).setExactAndAllowWhileIdle(0, Math.max(triggerAtMillis, System.currentTimeMillis() + 1000L), RecordingScheduler.buildAlarmIntent(context, id));
  }

  public static boolean canScheduleExactAlarms2(Context context) {
    // AlarmManager.canScheduleExactAlarms exists from API 31; below that, exact alarms need no
    // grant.
    if (Build.VERSION.SDK_INT >= 31) {
      Object object = context.getSystemService(Context.ALARM_SERVICE);
      if (!((AlarmManager)object).canScheduleExactAlarms()) return false;
    }
    return true;
  }

  public static PendingIntent buildAlarmIntent(Context context, String id) {
    // Every schedule shares request code 0, so the bum-rec: data URI is what keeps one schedule's
    // PendingIntent apart from another's.
    Intent intent = new Intent(context, RecordingAlarmReceiver.class).setAction("record").setData(Uri.parse("bum-rec:" + id));
    // 67108864 | 134217728 are PendingIntent.FLAG_IMMUTABLE and FLAG_UPDATE_CURRENT.
    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 67108864 | 134217728);
    return pendingIntent;
  }

  /**
   * Returns null for an unknown id or for a stored value that is not valid JSON.
   */
  public static JSONObject loadSchedule(Context context, String id) {
    try {
      String value = context.getSharedPreferences("bum_recording_schedules", Context.MODE_PRIVATE).getString(id, null);
      return value != null ? new JSONObject(value) : null;
    } catch (Exception error) {
      return null;
    }
  }

  /**
   * Accepts only a canonical directory named "recordings" strictly inside the app data or external
   * files roots, else throws an IOException. It is created if missing and must be writable;
   * otherwise null.
   */
  public static File resolveRecordingDirectory(Context context, String directoryPath) throws IOException {
    // The canonical form resolves .. and symbolic links before the prefix test below.
    File file = new File(directoryPath).getCanonicalFile();
    String dataDirPath = context.getApplicationInfo().dataDir;
    Collection roots = SafFiles.storageRoots(new File(dataDirPath).getCanonicalFile());
    File[] externalDirs = context.getExternalFilesDirs(null);
    ArrayList externalList = new ArrayList();
    for (File externalDir : externalDirs) {
      if (externalDir != null) externalList.add(externalDir);
    }
    ArrayList safeRoots = new ArrayList(CollectionsKt.collectionSizeOrDefault(externalList, 10));
    for (Object item : externalList) {
      File external = (File)item;
      safeRoots.add(external.getCanonicalFile());
    }
    ArrayList allowedRoots = new ArrayList(roots.size() + safeRoots.size());
    allowedRoots.addAll(roots);
    allowedRoots.addAll(safeRoots);
    // A folder not named recordings, or having no roots, is reported and null is returned rather
    // than thrown.
    if (!Intrinsics.areEqual(file.getName(), "recordings") || allowedRoots.isEmpty()) {
      AppLog.report("Recording location is not an app folder.");
      return null;
    }
    for (Object element : allowedRoots) {
      File root = (File)element;
      String path = file.getPath();
      // Appending the separator demands a real child: root /a/b matches /a/b/recordings but not
      // /a/bc/recordings.
      if (!path.startsWith(root.getPath() + File.separator)) continue;
      // An existing or newly created folder is returned only if writable; otherwise null.
      if (!file.isDirectory() && !file.mkdirs() || !file.canWrite()) {
        AppLog.log("Recording location is unavailable.");
        return null;
      }
      return file;
    }
    AppLog.report("Recording location is not an app folder.");
    return null;
  }
}
