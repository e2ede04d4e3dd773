// Stand-in for Kotlin's ContinuationImpl: resumeWith runs invokeSuspend with the value and
// passes what it returns on to the completion.
package coroutines;

import completion.Completion;

public abstract class BaseContinuation implements Completion {
    public final Completion completion;

    protected BaseContinuation(Completion completion) {
        this.completion = completion;
    }

    public abstract Object invokeSuspend(Object result);

    @Override
    public void resumeWith(Object result) {
        Object outcome = invokeSuspend(result);
        if (completion != null) completion.resumeWith(outcome);
    }
}
