package unnamed;

import app.task.Recorder;

/**
 * Storage request that asks the manual recording to stop; it answers true.
 */
public final class RecorderTask implements q5.a_2 {
    public final int kind;

    public RecorderTask(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        Recorder.stopped = true;
        return Boolean.TRUE;
    }
}
