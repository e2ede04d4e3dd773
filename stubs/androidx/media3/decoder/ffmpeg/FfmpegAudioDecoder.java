// Stand-in for the media player library's FFmpeg audio decoder.
package androidx.media3.decoder.ffmpeg;

import androidx.media3.decoder.SimpleDecoderOutputBuffer;

public final class FfmpegAudioDecoder extends d2.j_2 {
    /** Clears the buffer and makes it free again. */
    public void o(SimpleDecoderOutputBuffer buffer) {
        buffer.e();
        b.add(buffer);
    }
}
