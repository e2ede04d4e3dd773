package state;

// Stand-in for a Kotlin suspend function's spilled local state.
public final class SuspendState {
}
