// Stand-in for the media player library's group of tracks with their selected flags.
package e0;

public final class c1_2 {
    /** Number of tracks. */
    public final int a;
    public final x0_2 b;
    /** Selected flag of each track. */
    public final boolean[] e;

    public c1_2(x0_2 group, boolean[] selected) {
        this.a = group.a;
        this.b = group;
        this.e = selected.clone();
    }
}
