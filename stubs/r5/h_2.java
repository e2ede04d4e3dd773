// Stand-in for Kotlin's Intrinsics: null-safe equals and the lateinit failure.
package r5;

import java.util.Objects;

public final class h_2 {
    public static boolean a(Object first, Object second) {
        return Objects.equals(first, second);
    }

    public static void c(String propertyName) {
        throw new IllegalStateException("lateinit property " + propertyName + " has not been initialized");
    }
}
