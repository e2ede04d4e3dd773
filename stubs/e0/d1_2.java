// Stand-in for the media player library's tracks: the groups (c1_2) the player offers.
package e0;

import java.util.List;

public final class d1_2 {
    public final m3.g0_2<c1_2> a;

    public d1_2(List<c1_2> groups) {
        this.a = new m3.v0<>(groups.toArray());
    }
}
