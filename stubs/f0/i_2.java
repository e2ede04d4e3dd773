// Stand-in for the media player library's assertions.
package f0;

public final class i_2 {
    /** Throws IllegalStateException when expression is false. */
    public static void t(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
