// Stand-in for Guava's immutable list builder.
package m3;

import java.util.ArrayList;
import java.util.Objects;

public final class d0_2<E> {
    private final ArrayList<Object> elements = new ArrayList<>();

    /** Adds a non-null element. */
    public d0_2<E> b(E element) {
        elements.add(Objects.requireNonNull(element));
        return this;
    }

    /** The list of the elements added so far. */
    public v0<E> f() {
        return new v0<>(elements.toArray());
    }
}
