package result;

// Stand-in for a Kotlin suspend function's spilled result holder.
public final class ResultDelegate {
}
