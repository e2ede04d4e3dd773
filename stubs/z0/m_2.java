// Stand-in for the media player library's factory of track infos for one track group.
package z0;

import com.google.common.collect.ImmutableList;

import e0.x0_2;

public interface m_2 {
    ImmutableList<?> b(int rendererIndex, x0_2 group, int[] supports);
}
