// Stand-in for the media player library's caption (CEA) utilities: hand caption data to outputs.
package f1;

import h0.z_2;

import java.util.Arrays;

public final class b_2 {
    /** Consumes a SEI message; the stand-in does not parse captions, so it hands it on like d. */
    public static void c(long timeUs, z_2 seiBuffer, TrackOutput[] outputs) {
        d(timeUs, seiBuffer, outputs);
    }

    /** Hands the unread bytes of ccData to each output as one sample at timeUs, then reads them. */
    public static void d(long timeUs, z_2 ccData, TrackOutput[] outputs) {
        byte[] bytes = Arrays.copyOfRange(ccData.data, ccData.position, ccData.data.length);
        ccData.position = ccData.data.length;
        for (TrackOutput output : outputs) {
            output.sample(timeUs, bytes);
        }
    }
}
