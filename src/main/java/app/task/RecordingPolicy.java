package app.task;

/**
 * Decides how long a recording copies, and whether it counts as finished.
 */
public interface RecordingPolicy {
    /** True once the copy loop must stop. */
    boolean shouldStop();

    /** True when the recording ran to its planned end rather than being cut short. */
    boolean reachedPlannedEnd();
}
