// Stand-in for the media player library's default data source factory over an HTTP factory.
package a4;

import android.content.Context;

public final class f0_2 {
    public f0_2(Context context, a2.f_2 upstream) {
    }
}
