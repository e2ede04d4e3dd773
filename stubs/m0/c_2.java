// Stand-in for the media player library's decoder counters.
package m0;

public final class c_2 {
}
