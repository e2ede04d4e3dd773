// Stand-in for the media player library's analytics event time.
package n0;

public final class a_2 {
}
