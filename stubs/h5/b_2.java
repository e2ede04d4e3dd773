// Stand-in for Kotlin's ArraysKt.joinToString on a byte array; mask holds the defaulted-argument
// bits of the generated call and leaves prefix, postfix, limit and truncation at their defaults.
package h5;

import java.util.function.Function;

public final class b_2 {
    public static String o0(byte[] bytes, CharSequence separator, Function<Byte, CharSequence> transform, int mask) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) builder.append(separator);
            builder.append(transform.apply(bytes[i]));
        }
        return builder.toString();
    }
}
