/*
 * Passes a schedule id to a static ScheduledRecordingService call chosen by kind: 0 releases that
 * id's recording session, and any other kind ends it.
 */
package app.task;

import com.daltaren.bum_player.ScheduledRecordingService;

public final class ServiceCallTask implements Runnable {
  public final int kind;
  public final ScheduledRecordingService service;
  public final String id;

  public ServiceCallTask(ScheduledRecordingService service, String id, int kind) {
    this.kind = kind;
    this.service = service;
    this.id = id;
  }

  @Override
  public final void run() {
    if (this.kind == 0) {
      ScheduledRecordingService.releaseRecordingSession(this.service, this.id);
      return;
    }
    ScheduledRecordingService.endRecordingSession(this.service, this.id);
  }
}
