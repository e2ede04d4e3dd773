// Stand-in for the media player library's track output: keeps each sample it is given.
package f1;

import java.util.ArrayList;
import java.util.List;

public final class TrackOutput {
    public final List<Long> times = new ArrayList<>();
    public final List<byte[]> samples = new ArrayList<>();

    public void sample(long timeUs, byte[] data) {
        times.add(timeUs);
        samples.add(data);
    }
}
