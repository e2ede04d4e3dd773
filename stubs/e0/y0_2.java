// Stand-in for the media player library's track selection override: tracks picked in a group.
package e0;

public final class y0_2 {
    public final x0_2 a;
    /** Picked track indexes. */
    public final m3.g0_2<Integer> b;

    public y0_2(x0_2 group, m3.g0_2<Integer> trackIndexes) {
        this.a = group;
        this.b = trackIndexes;
    }
}
