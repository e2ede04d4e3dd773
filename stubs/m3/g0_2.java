// Stand-in for Guava's immutable list.
package m3;

import java.util.AbstractList;
import java.util.Objects;

public abstract class g0_2<E> extends AbstractList<E> {
    /** A new builder. */
    public static <E> d0_2<E> j() {
        return new d0_2<>();
    }

    /** The list of one element. */
    public static <E> g0_2<E> o(E element) {
        return new v0<>(new Object[]{Objects.requireNonNull(element)});
    }
}
