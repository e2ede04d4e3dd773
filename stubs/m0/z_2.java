// Stand-in for the media player library's event holding the player (its metadata is a.R).
package m0;

public final class z_2 {
    public final e0_2 a;

    public z_2(e0_2 player) {
        this.a = player;
    }
}
