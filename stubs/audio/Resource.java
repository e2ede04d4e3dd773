// Stand-in for the media player library's audio resource told when its audio track is released.
package audio;

public final class Resource {
    public boolean released;

    /** Records that the audio track was released. */
    public void released() {
        released = true;
    }
}
