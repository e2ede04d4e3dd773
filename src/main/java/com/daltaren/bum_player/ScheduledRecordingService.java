/*
 * Records one scheduled programme at a time as a foreground service. onStartCommand holds the
 * RecordingScheduler lock while it loads the schedule for the given id; it goes on only when the
 * schedule is pending and its window contains now. It then marks the schedule recording, stores
 * the id both here and in RecordingScheduler, posts a RecordingTask for the end of the window, and
 * starts the recording thread. stopRecording sets stopRequested, which StreamCallback reads, and
 * releaseRecordingSession clears the id and stops the service once no recording remains.
 */
package com.daltaren.bum_player;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import app.task.DispatchTask;
import app.task.RecordingScheduler;
import app.task.RecordingTask;

import java.net.HttpURLConnection;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

/**
 * Foreground service that records one scheduled programme. Started by RecordingAlarmReceiver with
 * the schedule id; the recording itself runs as DispatchTask case 1 on its own thread.
 */
public final class ScheduledRecordingService extends Service {
    /**
     * Latest created instance; onDestroy clears it only if it still points to this service.
     */
    public static volatile ScheduledRecordingService instance;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public volatile HttpURLConnection activeConnection;
    /**
     * Volatile, so a value written on one thread is seen by the recording, stop and main threads
     * without locking.
     */
    public volatile boolean stopRequested;
    public volatile String activeId;

    /**
     * Clears the active ids if they still belong to id; with no other recording started meanwhile,
     * the foreground service stops.
     */
    public static void releaseRecordingSession(ScheduledRecordingService service, String id) {
        // areEqual lets a null id match a null activeId, while a newer recording's id is left in
        // place.
        if (Intrinsics.areEqual(service.activeId, id)) {
            service.activeId = null;
        }
        RecordingScheduler.INSTANCE.releaseActiveId(id);
        if (service.activeId == null) {
            // Removing all callbacks also cancels the end-of-window RecordingTask posted in
            // onStartCommand.
            service.mainHandler.removeCallbacksAndMessages(null);
            service.stopForeground(STOP_FOREGROUND_REMOVE);
            service.stopSelf();
        }
    }

    public static void endRecordingSession(ScheduledRecordingService service, String id) {
        releaseRecordingSession(service, id);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager notifications = getSystemService(NotificationManager.class);
        notifications.createNotificationChannel(
                new NotificationChannel("recordings", "Recordings", NotificationManager.IMPORTANCE_LOW));
        // Called on every start, including a rejected one, because a service started with
        // startForegroundService must enter the foreground promptly.
        startForeground(1, new Notification.Builder(this, "recordings")
                .setSmallIcon(android.R.drawable.presence_video_online)
                .setContentTitle("DaltaRen")
                .setContentText("Recording")
                .build());
        String id = intent != null ? intent.getStringExtra("id") : null;
        JSONObject schedule;
        synchronized (RecordingScheduler.INSTANCE) {
            schedule = id == null ? null : RecordingScheduler.loadSchedule(this, id);
            long now = System.currentTimeMillis();
            // Only a pending schedule whose window is open now is recorded.
            if (schedule == null || !Intrinsics.areEqual(schedule.optString("status"), "pending")
                    || schedule.optLong("start") > now || schedule.optLong("end") <= now) {
                // A rejected start stops the service only when no recording is active, so a stray
                // alarm leaves a running recording alone.
                if (activeId == null) {
                    stopForeground(STOP_FOREGROUND_REMOVE);
                    stopSelf();
                }
                return START_NOT_STICKY;
            }
            RecordingScheduler.INSTANCE.updateStatus(this, id, "recording", "Recording", null);
            stopRequested = false;
            activeId = id;
            RecordingScheduler.activeId = id;
            // The delay is end minus now, which is positive because the check above rejected end
            // <= now.
            mainHandler.postDelayed(new RecordingTask(this, 0), schedule.optLong("end") - now);
        }
        // Started after the lock is released, using the id and schedule loaded under it.
        new Thread(new DispatchTask(this, id, schedule, 1), "DaltaRen-REC").start();
        return START_NOT_STICKY;
    }

    /** Asks the recording to stop and disconnects its stream off the main thread. */
    public void stopRecording() {
        stopRequested = true;
        new Thread(new RecordingTask(this, 1)).start();
    }

    @Override
    public void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
