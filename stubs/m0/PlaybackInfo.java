// Stand-in for the media player library's playback info: the player's position in microseconds.
package m0;

public final class PlaybackInfo {
    public long s;
}
