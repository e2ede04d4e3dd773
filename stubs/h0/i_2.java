// Stand-in for the media player library's listener event: calls one listener.
package h0;

public interface i_2 {
    void a(Object listener);
}
