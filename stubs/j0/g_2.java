// Stand-in for the media player library's supplier of a j0.h_2.
package j0;

public interface g_2 {
    h_2 p();
}
