// Stand-in for the media player library's load event info.
package w0;

public final class t_2 {
}
