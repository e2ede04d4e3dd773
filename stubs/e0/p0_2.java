// Stand-in for the media player library's player listener; every method has an empty default.
package e0;

import java.util.List;

public interface p0_2 {
    /** Media metadata changed. */
    default void G(e0_2 metadata) {
    }

    /** Audio attributes changed. */
    default void J(d_2 attributes) {
    }

    /** Track selection parameters changed. */
    default void I(b1_2 parameters) {
    }

    /** Cues changed. */
    default void g(g0.d_2 cues) {
    }

    /** Playback parameters changed. */
    default void u(g0_2 parameters) {
    }

    /** Cues changed, as a list. */
    default void q(List cues) {
    }

    /** Playback state changed: 1 idle, 2 buffering, 3 ready, 4 ended. */
    default void x(int playbackState) {
    }

    /** Playback failed. */
    default void h(k0_2 error) {
    }

    /** Video size changed. */
    default void a(g1_2 videoSize) {
    }

    /** Tracks changed. */
    default void m(d1_2 tracks) {
    }

    default void onVolumeChanged(float volume) {
    }
}
