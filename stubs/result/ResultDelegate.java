// Stand-in for a Kotlin suspend function's spilled result holder.
package result;

public final class ResultDelegate {
}
