// Stand-in for Kotlin's MapsKt: mapOf(pairs) keeping insertion order.
package h5;

import java.util.LinkedHashMap;

public final class n_2 {
    public static LinkedHashMap k0(g5.b_2... pairs) {
        LinkedHashMap map = new LinkedHashMap();
        for (g5.b_2 pair : pairs) {
            map.put(pair.a, pair.b);
        }
        return map;
    }
}
