package app.player;

import android.app.Activity;

import app.task.StreamPlayer;

import java.util.LinkedHashMap;

/**
 * The small players placed over the Flutter view, by id in insertion order.
 */
public final class EmbeddedTvPlayers {
    public final Activity activity;
    public final LinkedHashMap<String, StreamPlayer> players = new LinkedHashMap<>();

    public EmbeddedTvPlayers(Activity activity) {
        this.activity = activity;
    }

    public void releaseAll() {
        for (StreamPlayer player : players.values()) {
            player.release();
        }
        players.clear();
    }
}
