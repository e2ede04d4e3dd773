// Stand-in for the media player library's default media source factory.
package w0;

import android.content.Context;

public final class p_2 {
    /** Loader of the per-type factories. */
    public final o a = new o();
    /** Data source factory. */
    public a4.f0_2 b;

    public p_2(Context context) {
    }
}
