package tasks;

import app.background.TaskDispatcher;
import app.task.ErrorReportTask;

/**
 * Runs a storage request on the storage thread and answers on the main thread; a failure is
 * reported as a recording-storage error.
 */
public final class StorageTask implements Runnable {
    public final int kind;
    public final q5.a_2 request;
    public final TaskDispatcher dispatcher;

    public StorageTask(int kind, q5.a_2 request, TaskDispatcher dispatcher) {
        this.kind = kind;
        this.request = request;
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        TaskDispatcher mainThread = new TaskDispatcher(dispatcher);
        try {
            mainThread.emit(request.invoke());
        } catch (Exception e) {
            new ErrorReportTask(mainThread, e, 1).run();
        }
    }
}
