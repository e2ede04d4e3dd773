/*
 * Runs one action on a ScheduledRecordingService chosen by kind: 0 stops the recording, and any
 * other kind disconnects the service's active HTTP connection if one is open.
 */
package app.task;

import com.daltaren.bum_player.ScheduledRecordingService;

import java.net.HttpURLConnection;

public final class RecordingTask implements Runnable {
  public final int kind;
  public final ScheduledRecordingService service;

  public RecordingTask(ScheduledRecordingService service, int kind) {
    this.kind = kind;
    this.service = service;
  }

  @Override
  public final void run() {
    switch (this.kind) {
      case 0: {
        this.service.stopRecording();
        return;
      }
      default: {
        // The field is read once into a local so the null check and the disconnect see the same
        // connection.
        HttpURLConnection connection = this.service.activeConnection;
        if (connection != null) connection.disconnect();
        return;
      }
    }
  }
}
