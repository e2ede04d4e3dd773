/*
 * Stores a suspend call's frame so an EngineHost function can resume: invokeSuspend records the
 * delivered value, flags the label, and re-runs the function with this object.
 */
package app.continuation;

import engine.EngineHost;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import state.SuspendState;

public final class SuspendContinuation extends ContinuationImpl {

    public EngineHost next;
    public ContinuationOwner owner;
    public SuspendState state;
    public final EngineHost function;
    public Object result;
    public int label;

    public SuspendContinuation(EngineHost function, Continuation<Object> completion) {
        super(completion);
        this.function = function;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // Sign bit marks a resumed call before re-entering the suspend function
        label |= Integer.MIN_VALUE;
        // Whatever execute returns goes straight back to the coroutine machinery as this step's
        // outcome.
        return function.execute(null,this);
    }
}
