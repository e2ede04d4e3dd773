// Stand-in for the media player library's value supplied by j0.g_2.
package j0;

public final class h_2 {
}
