// Stand-in for the media player library's track selection override: tracks picked in a group.
package e0;

import com.google.common.collect.ImmutableList;

public final class y0_2 {
    public final x0_2 a;
    /** Picked track indexes. */
    public final ImmutableList<Integer> b;

    public y0_2(x0_2 group, ImmutableList<Integer> trackIndexes) {
        this.a = group;
        this.b = trackIndexes;
    }
}
