// Stand-in for the media player library's volume-changed event: tells a listener the new volume.
package m0;

public final class u_2 implements h0.i_2 {
    public final float volume;

    public u_2(float volume) {
        this.volume = volume;
    }

    @Override
    public void a(Object listener) {
        ((e0.p0_2) listener).onVolumeChanged(volume);
    }
}
