// Stand-in for the media player library's format of a track.
package e0;

public final class q_2 {
    /** Label. */
    public final String b;
    /** Language. */
    public final String d;
    /** Sample mime type, e.g. "audio/mp4a-latm". */
    public final String p;

    public q_2(String label, String language, String mimeType) {
        this.b = label;
        this.d = language;
        this.p = mimeType;
    }
}
