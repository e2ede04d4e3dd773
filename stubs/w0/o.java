// Stand-in for the media player library's loader of media source factories per content type.
package w0;

import java.util.HashMap;

public final class o {
    /** Suppliers by content type. */
    public final HashMap<Integer, Object> b = new HashMap<>();
    /** Factories by content type. */
    public final HashMap<Integer, Object> c = new HashMap<>();
    /** Data source factory. */
    public a4.f0_2 d;
}
