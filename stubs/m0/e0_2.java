// Stand-in for the media player library's player. It keeps what it is told (media item,
// play-when-ready, position after a seek, volume, track selection parameters, listeners) and
// answers from that. Whoever plays the decoder's part reports duration, tracks, playback state,
// video size and errors through setDuration, setTracks, setPlaybackState, setVideoSize and fail.
package m0;

import android.os.Looper;

import e0.b0_2;
import e0.c1_2;
import e0.d1_2;
import e0.g1_2;
import e0.k0_2;
import e0.p0_2;
import e0.y0_2;

import h0.ListenerSet;

import java.util.Collections;

public final class e0_2 {
    /** Player listeners (e0.p0_2). */
    public final ListenerSet m = new ListenerSet();
    /** Analytics collector; its listeners (n0.b_2) are in s.f. */
    public final n0.e_2 s = new n0.e_2();
    /** Playback info; n0.s is the position in microseconds. */
    public final PlaybackInfo n0 = new PlaybackInfo();
    /** Internal player; l.p takes the messages meant for the renderers. */
    public final InternalPlayer l = new InternalPlayer();
    /** Current cues. */
    public g0.d_2 d0 = g0.d_2.b;
    /** Video size; 0 x 0 until setVideoSize. */
    public g1_2 i0 = new g1_2(0, 0);
    /** Volume, 0 to 1. */
    public float b0 = 1.0f;
    /** Media metadata. */
    public e0.e0_2 R = e0.e0_2.C;
    public b0_2 mediaItem;
    public e0.d_2 audioAttributes;
    public boolean handleAudioFocus;
    public boolean released;
    private final Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
    private boolean playWhenReady;
    private int playbackState = 1;
    private long durationMs = -9223372036854775807L;
    private d1_2 tracks = new d1_2(Collections.emptyList());
    private z0.k_2 parameters = new z0.k_2(Collections.emptyMap(), Collections.emptySet());

    public e0_2(n_2 builder) {
    }

    /** Sets the audio attributes and whether the player handles audio focus. */
    public void M(e0.d_2 attributes, boolean handleAudioFocus) {
        this.audioAttributes = attributes;
        this.handleAudioFocus = handleAudioFocus;
    }

    /** Throws when called on a thread other than the one that created the player. */
    public void Y() {
        if (Looper.myLooper() != looper) {
            throw new IllegalStateException("Player is accessed on the wrong thread");
        }
    }

    /** Stops playback: the state becomes idle (1). */
    public void T(k0_2 error) {
        setPlaybackState(1);
    }

    /** Hands the current cues to each listener. */
    public void b() {
        g0.d_2 cues = d0;
        m.f(27, listener -> ((p0_2) listener).g(cues));
    }

    /** Sets the media item; the position goes back to 0. */
    public void N(b0_2 item) {
        mediaItem = item;
        n0.s = 0L;
    }

    /** Prepares: an idle player starts buffering (2). */
    public void D() {
        if (playbackState == 1) {
            setPlaybackState(2);
        }
    }

    public void P(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    /** Play-when-ready. */
    public boolean q() {
        return playWhenReady;
    }

    /** Playing: play-when-ready and ready (3). */
    public boolean x() {
        return playWhenReady && playbackState == 3;
    }

    /** Seeks to positionMs. */
    public void I(long positionMs) {
        n0.s = positionMs * 1000L;
    }

    /** Position in ms. */
    public long k() {
        return n0.s / 1000L;
    }

    /** Duration in ms; -9223372036854775807 while unknown. */
    public long p() {
        return durationMs;
    }

    /** Playback state: 1 idle, 2 buffering, 3 ready, 4 ended. */
    public int r() {
        return playbackState;
    }

    public d1_2 n() {
        return tracks;
    }

    public z0.k_2 u() {
        return parameters;
    }

    /** Sets the track selection parameters and applies their overrides to the current tracks. */
    public void R(z0.k_2 parameters) {
        this.parameters = parameters;
        setTracks(tracks);
    }

    public void F(Object listener) {
        m.e(listener);
    }

    public void E() {
        released = true;
    }

    public void setDuration(long durationMs) {
        this.durationMs = durationMs;
    }

    /** Sets the playback state and tells each listener x(state) when it changes. */
    public void setPlaybackState(int state) {
        if (state != playbackState) {
            playbackState = state;
            m.f(4, listener -> ((p0_2) listener).x(state));
        }
    }

    /** Sets the tracks, applies the parameters' overrides and tells each listener m(tracks). */
    public void setTracks(d1_2 tracks) {
        select(tracks);
        this.tracks = tracks;
        m.f(2, listener -> ((p0_2) listener).m(tracks));
    }

    /** Sets the video size and tells each listener a(size). */
    public void setVideoSize(int width, int height) {
        g1_2 size = new g1_2(width, height);
        i0 = size;
        m.f(25, listener -> ((p0_2) listener).a(size));
    }

    /** Playback fails: the state becomes idle, then each listener is told h(error). */
    public void fail(k0_2 error) {
        setPlaybackState(1);
        m.f(10, listener -> ((p0_2) listener).h(error));
    }

    /**
     * An overridden group selects the override's tracks; other groups of that track type, and
     * groups of a disabled type, select none. Groups of other types keep their selection.
     */
    private void select(d1_2 tracks) {
        for (Object item : tracks.a) {
            c1_2 group = (c1_2) item;
            y0_2 override = parameters.overrides.get(group.b);
            boolean disabled = parameters.disabledTypes.contains(group.b.type);
            boolean typeOverridden = false;
            for (y0_2 other : parameters.overrides.values()) {
                typeOverridden |= other.a.type == group.b.type;
            }
            if (disabled || typeOverridden) {
                for (int i = 0; i < group.a; i++) {
                    group.e[i] = !disabled && override != null && override.b.contains(i);
                }
            }
        }
    }
}
