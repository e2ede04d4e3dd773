// Stand-in for the media player library's playback parameters.
package e0;

public final class g0_2 {
}
