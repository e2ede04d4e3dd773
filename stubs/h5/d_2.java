// Stand-in for Kotlin's ArraysKt.asList / listOf(vararg).
package h5;

import java.util.Arrays;
import java.util.List;

public final class d_2 {
    public static List l0(Object[] items) {
        return Arrays.asList(items);
    }
}
