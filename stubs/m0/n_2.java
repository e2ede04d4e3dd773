// Stand-in for the media player library's player builder.
package m0;

import android.content.Context;

public final class n_2 {
    /** Set once the player is built. */
    public boolean y;
    /** Media source factory supplier. */
    public m_2 d;

    public n_2(Context context, i_2 renderersFactory) {
    }
}
