package app.continuation;

// Stand-in for the object that owns a Kotlin suspend function's continuation.
public final class ContinuationOwner {
}
