package com.daltaren.bum_player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.task.RecordingScheduler;

/**
 * A schedule's alarm ("record", data "bum-rec:<id>") starts the recording service for that id;
 * after a boot or an app update the pending schedules are armed again.
 */
public final class RecordingAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        if ("record".equals(intent.getAction()) && data != null && "bum-rec".equals(data.getScheme())) {
            context.startForegroundService(new Intent(context, ScheduledRecordingService.class)
                    .putExtra("id", data.getSchemeSpecificPart()));
            return;
        }
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())
                || Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction())) {
            RecordingScheduler.INSTANCE.restoreSchedules(context);
        }
    }
}
