// Stand-in for the media player library's util: clamps.
package h0;

public final class o0_2 {
    /** value clamped into min..max. */
    public static float h(float value, float min, float max) {
        return Math.max(min, Math.min(value, max));
    }

    /** value clamped into min..max. */
    public static long j(long value, long min, long max) {
        return Math.max(min, Math.min(value, max));
    }
}
