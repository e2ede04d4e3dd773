// Stand-in for the media player library's simple decoder output buffer.
package androidx.media3.decoder;

public final class SimpleDecoderOutputBuffer extends k0.h_2 {
}
