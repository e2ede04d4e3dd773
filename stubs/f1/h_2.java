// Stand-in for the media player library's converter of a seek time to a target position.
package f1;

public interface h_2 {
    long c(long timeUs);
}
