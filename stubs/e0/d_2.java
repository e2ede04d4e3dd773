// Stand-in for the media player library's audio attributes.
package e0;

public final class d_2 {
    public d_2(int usage) {
    }
}
