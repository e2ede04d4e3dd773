// Stand-in for the media player library's factory of track infos for one track group.
package z0;

import e0.x0_2;

public interface m_2 {
    m3.g0_2<?> b(int rendererIndex, x0_2 group, int[] supports);
}
