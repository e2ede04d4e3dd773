// Stand-in for the media player library's info on one track of a group, with its support flag.
package z0;

import e0.x0_2;

public final class h_2 {
    public final int rendererIndex;
    public final x0_2 group;
    public final int trackIndex;
    /** Renderer support flag of the track. */
    public final int support;

    public h_2(int rendererIndex, x0_2 group, int trackIndex, k_2 parameters, int support) {
        this.rendererIndex = rendererIndex;
        this.group = group;
        this.trackIndex = trackIndex;
        this.support = support;
    }
}
