// Stand-in for the media player library's decoder; b holds its free output buffers.
package d2;

import java.util.ArrayDeque;

public class j_2 {
    public final ArrayDeque<k0.h_2> b = new ArrayDeque<>();
}
