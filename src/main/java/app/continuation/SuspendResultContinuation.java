/*
 * Same resume frame as SuspendContinuation but with a ResultDelegate slot: invokeSuspend saves the
 * delivered value, flags the label, and re-runs the bound function with this object.
 */
package app.continuation;

import engine.EngineHost;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import result.ResultDelegate;

public final class SuspendResultContinuation extends ContinuationImpl {
    public final EngineHost function;

    public Object result;
    public int label;
    public ResultDelegate delegate;

    public SuspendResultContinuation(EngineHost function, Continuation<Object> completion) {
        super(completion);
        this.function = function;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sign bit marks a resumed call before re-entering the suspend function
        this.label |= Integer.MIN_VALUE;
        // The function receives null and this continuation, and its return value is handed back
        // unchanged.
        return function.execute(null,this);
    }
}
