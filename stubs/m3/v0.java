// Stand-in for Guava's array-backed immutable list; n is the empty list.
package m3;

public final class v0<E> extends g0_2<E> {
    public static final v0<Object> n = new v0<>(new Object[0]);

    private final Object[] elements;

    public v0(Object[] elements) {
        this.elements = elements;
    }

    @Override
    @SuppressWarnings("unchecked")
    public E get(int index) {
        return (E) elements[index];
    }

    @Override
    public int size() {
        return elements.length;
    }
}
