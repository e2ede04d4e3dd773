// Stand-in for the media player library's clipping configuration builder.
package e0;

public final class t_2 {
}
