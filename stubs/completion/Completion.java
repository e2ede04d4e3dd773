// Stand-in for Kotlin's Continuation: the caller that a finished coroutine step resumes.
package completion;

public interface Completion {
    void resumeWith(Object result);
}
