// Stand-in for the media player library's parsable byte array: data and a read position.
package h0;

public final class z_2 {
    public final byte[] data;
    public int position;

    public z_2(byte[] data) {
        this.data = data;
    }
}
