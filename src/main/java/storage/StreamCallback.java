package storage;

import app.task.RecordingPolicy;

import com.daltaren.bum_player.ScheduledRecordingService;

/**
 * Policy of a scheduled recording: it stops when the service is asked to stop or endAt has
 * passed, and reaches its planned end once endAt has passed.
 */
public final class StreamCallback implements RecordingPolicy {
    public final int kind;
    public ScheduledRecordingService service;
    public long endAt;
    public String recordingId;

    public StreamCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean shouldStop() {
        return service.stopRequested || reachedPlannedEnd();
    }

    @Override
    public boolean reachedPlannedEnd() {
        return System.currentTimeMillis() >= endAt;
    }
}
