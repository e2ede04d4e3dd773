// Stand-in for the media player library's consumer.
package h0;

public interface p_2 {
    void accept(Object value);
}
