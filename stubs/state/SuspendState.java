// Stand-in for a Kotlin suspend function's spilled local state.
package state;

public final class SuspendState {
}
