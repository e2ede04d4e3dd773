// Stand-in for the media player library's media metadata; C is the empty one.
package e0;

public final class e0_2 {
    public static final e0_2 C = new e0_2();

    private e0_2() {
    }
}
