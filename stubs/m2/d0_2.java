// Stand-in for the media player library's SEI reader; c are its caption outputs.
package m2;

import f1.TrackOutput;

public final class d0_2 {
    public final TrackOutput[] c;

    public d0_2(TrackOutput[] outputs) {
        this.c = outputs;
    }
}
