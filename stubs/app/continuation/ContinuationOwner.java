// Stand-in for the object that owns a Kotlin suspend function's continuation.
package app.continuation;

public final class ContinuationOwner {
}
