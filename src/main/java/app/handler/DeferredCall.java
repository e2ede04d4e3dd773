package app.handler;

import app.background.TaskDispatcher;

/**
 * Posted by a main-thread dispatcher: passes the value on to the dispatcher it wraps.
 */
public final class DeferredCall implements Runnable {
    public final int kind;
    public final TaskDispatcher dispatcher;
    public final Object value;

    public DeferredCall(int kind, TaskDispatcher dispatcher, Object value) {
        this.kind = kind;
        this.dispatcher = dispatcher;
        this.value = value;
    }

    @Override
    public void run() {
        ((TaskDispatcher) dispatcher.delegate).emit(value);
    }
}
