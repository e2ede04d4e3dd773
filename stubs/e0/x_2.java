// Stand-in for the media player library's live configuration of a media item.
package e0;

public final class x_2 {
    public x_2(w_2 builder) {
    }
}
