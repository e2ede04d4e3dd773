// Stand-in for the media player library's period holder used while looking up periods.
package media;

public final class Options {
}
