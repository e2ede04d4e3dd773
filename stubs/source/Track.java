// Stand-in for the media player library's media period (one entry of the playing queue).
package source;

public final class Track {
}
