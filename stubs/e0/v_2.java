// Stand-in for the media player library's clipping configuration of a media item.
package e0;

public final class v_2 {
    public v_2(t_2 builder) {
    }
}
