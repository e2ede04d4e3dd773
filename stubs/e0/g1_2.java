// Stand-in for the media player library's video size.
package e0;

public final class g1_2 {
    /** Width. */
    public final int a;
    /** Height. */
    public final int b;

    public g1_2(int width, int height) {
        this.a = width;
        this.b = height;
    }
}
