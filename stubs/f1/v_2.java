// Stand-in for the media player library's stream metadata of an audio stream.
package f1;

public final class v_2 {
    /** Sample rate. */
    public final int e;
    /** Total number of samples. */
    public final long j;

    public v_2(int sampleRate, long totalSamples) {
        this.e = sampleRate;
        this.j = totalSamples;
    }
}
