// Stand-in for Kotlin's Pair: two values, first and second.
package g5;

public final class b_2 {
    public final Object a;
    public final Object b;

    public b_2(Object first, Object second) {
        this.a = first;
        this.b = second;
    }
}
