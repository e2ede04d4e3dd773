// Stand-in for the media player library's media load data.
package w0;

public final class y_2 {
}
