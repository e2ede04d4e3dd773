// Stand-in for the media player library's track group: formats of one media track.
package e0;

public final class x0_2 {
    /** Number of formats. */
    public final int a;
    public final q_2[] d;
    /** Track type from the first format's mime type: 1 audio, 2 video, 3 text, -1 other. */
    public final int type;

    public x0_2(q_2... formats) {
        this.a = formats.length;
        this.d = formats;
        String mime = formats[0].p == null ? "" : formats[0].p;
        this.type = mime.startsWith("audio/") ? 1 : mime.startsWith("video/") ? 2 : mime.startsWith("text/") ? 3 : -1;
    }
}
