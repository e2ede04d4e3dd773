// Stand-in for the media player library's request metadata; a is the empty one.
package e0;

public final class z_2 {
    public static final z_2 a = new z_2();

    private z_2() {
    }
}
