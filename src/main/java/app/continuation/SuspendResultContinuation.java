package app.continuation;

import completion.Completion;
import coroutines.BaseContinuation;
import engine.EngineHost;
import result.ResultDelegate;

public final class SuspendResultContinuation extends BaseContinuation {
    public final EngineHost function;

    public Object result;
    public int label;
    public ResultDelegate delegate;

    public SuspendResultContinuation(EngineHost function,Completion completion) {
        super(completion);
        this.function = function;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Store the value before calling execute, because the function receives only null and this
        // object, never the value itself.
        this.result = result;
        // Sign bit marks a resumed call before re-entering the suspend function
        this.label |= Integer.MIN_VALUE;
        return function.execute(null,this);
    }
}
