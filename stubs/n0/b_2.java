// Stand-in for the media player library's analytics listener; every method has an empty default.
package n0;

public interface b_2 {
    /** Player error. */
    default void K(e0.k0_2 error) {
    }

    /** Decoder counters of a disabled renderer. */
    default void j(m0.c_2 counters) {
    }

    /** Media load data of a finished load. */
    default void C(w0.y_2 mediaLoadData) {
    }

    /** A decoder was released. */
    default void y(a_2 eventTime, String decoderName) {
    }
}
