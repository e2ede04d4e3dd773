// Stand-in for the media player library's holder whose k gives the j0.h_2 through p().
package a1;

public final class d_2 {
    public final j0.g_2 k;

    public d_2(j0.g_2 k) {
        this.k = k;
    }
}
