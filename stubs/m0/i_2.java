// Stand-in for the media player library's renderers factory.
package m0;

import android.content.Context;

public final class i_2 {
    /** Decoder fallback enabled. */
    public boolean b;
    /** Extension renderer mode. */
    public int a;

    public i_2(Context context) {
    }
}
