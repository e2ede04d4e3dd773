// Stand-in for the media player library's decoder output buffer.
package k0;

public class h_2 {
    public long timeUs;

    /** Clears the buffer for reuse. */
    public void e() {
        timeUs = 0L;
    }
}
