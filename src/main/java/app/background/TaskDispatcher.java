/*
 * Delivers the outcome of a call as an error, a bare completion or a value, with behaviour chosen
 * by mode. In mode 0 each call is reposted to a main-looper Handler so the wrapped dispatcher
 * receives it on the main thread; BackgroundTask kind 0 performs the forwarded dispatch. Other
 * modes cast target and delegate to fixed types, so they must be constructed consistently.
 */
package app.background;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.binding.EngineBinding;
import app.codec.MessageCodec;
import app.engine.EngineHost;
import app.handler.DeferredCall;
import app.message.ByteMessage;
import app.reply.ResultSink;

// Mode 0 forwards results to the main thread, mode 1 serves restoration data,
// any other mode encodes results and replies through the engine's codec.
public final class TaskDispatcher {
    public final int mode;
    public final Object target;
    public final Object delegate;

    /**
     * Mode 0 constructor: the Handler is bound to the main Looper, so posted tasks run on the main
     * thread whichever thread calls.
     */
    public TaskDispatcher(TaskDispatcher dispatcher) {
        this.mode = 0;
        this.target = new Handler(Looper.getMainLooper());
        this.delegate = dispatcher;
    }

    public final void dispatch(String errorCode, String errorMessage, Object errorDetails) {
        switch (mode) {
            case 0:
                ((Handler) target).post(
                        new BackgroundTask(this, errorCode, errorMessage, errorDetails, 0));
                return;
            case 1:
                // Errors are only logged here; nothing is sent back.
                Log.e("RestorationChannel", "Error " + errorCode
                        + " while sending restoration data to framework: " + errorMessage);
                return;
            default:
                ((ResultSink) delegate).reply(((MessageCodec) ((EngineBinding) ((EngineHost) target).binding).codec)
                        .encodeErrorEnvelope(errorCode, errorMessage, errorDetails));
                return;
        }
    }

    public final void notifyComplete() {
        switch (mode) {
            case 0: {
                ((Handler) target).post(new androidx.lifecycle.PostedTask(8, (TaskDispatcher) delegate));
                return;
            }
            case 1:
                // Completion is ignored in mode 1.
                break;
            default:
                ((ResultSink) this.delegate).reply(null);
                break;
        }
    }

    public final void emit(Object value) {
        switch (mode) {
            case 0:
                ((Handler) target).post(new DeferredCall(12, this, value));
                return;
            case 1:
                ((ByteMessage) target).payload = (byte[]) delegate;
                return;
            default:
                ((ResultSink) delegate).reply(((MessageCodec) ((EngineBinding) ((EngineHost) target).binding).codec)
                        .encodeSuccessEnvelope(value));
                return;
        }
    }

    /**
     * General constructor; the mode must match the types of target and delegate, since every
     * method casts them unchecked.
     */
    public TaskDispatcher(int mode, Object target, Object delegate) {
        this.mode = mode;
        this.target = target;
        this.delegate = delegate;
    }
}
