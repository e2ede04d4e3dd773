// Stand-in for the media player library's tracks: the groups (c1_2) the player offers.
package e0;

import com.google.common.collect.ImmutableList;

import java.util.List;

public final class d1_2 {
    public final ImmutableList<c1_2> a;

    public d1_2(List<c1_2> groups) {
        this.a = ImmutableList.copyOf(groups);
    }
}
