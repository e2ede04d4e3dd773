// Stand-in for the media player library's output buffer of a subtitle decoder.
package d2;

public final class i_2 extends c2.h_2 {
}
