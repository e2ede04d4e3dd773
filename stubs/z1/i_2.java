// Stand-in for the media player library's fragmented MP4 extractor; J are its caption outputs.
package z1;

import f1.TrackOutput;

public final class i_2 {
    public final TrackOutput[] J;

    public i_2(TrackOutput[] outputs) {
        this.J = outputs;
    }
}
