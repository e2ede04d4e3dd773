package completion;

// Stand-in for Kotlin's Continuation: the caller that a finished coroutine step resumes.
public interface Completion {
    void resumeWith(Object result);
}
