/*
 * Covers updateEmbeddedTvPlayer and exitApplication. The activity keeps a map of StreamPlayer
 * objects by id in embeddedTvPlayers, and each update creates, moves, reconfigures or disposes one
 * of them. The xhdpi qualifier fixes the density at 2, which the layout assertions rely on. The
 * tests trigger failures and playback states directly on the player and advance the main looper
 * clock to check timed retries and overlays.
 */
package com.daltaren.bum_player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import app.task.StreamPlayer;

import e0.b0_2;
import e0.k0_2;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class EmbeddedPlayersTest {
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    private StreamPlayer update(String id, String more) throws Exception {
        String json = "{\"id\":\"" + id + "\"," + more + "}";
        assertEquals("[true]", AppLauncher.call(activity, "updateEmbeddedTvPlayer", json));
        // Ids are trimmed by the app, so the map is read with the trimmed id.
        return activity.embeddedTvPlayers.players.get(id.trim());
    }

    private static b0_2 item(StreamPlayer p) {
        return p.player.mediaItem;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void updatePlacesLoadsAndDisposesAPlayer() throws Exception {
        StreamPlayer p = update(" a ", "\"left\":10,\"top\":20.5,\"width\":160,\"height\":0.2,"
                + "\"aspectMode\":\"cover\",\"muted\":true,\"url\":\"http://h/x.M3U8?k=1\"");
        assertSame(activity.findViewById(android.R.id.content), p.playerView.getParent());
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) p.playerView.getLayoutParams();
        // At density 2 the logical values double: left 10 becomes 20, top 20.5 becomes 41, and
        // width 160 becomes 320. Height 0.2 gives 0.4 pixels yet comes out as 1.
        assertArrayEquals(new int[]{20, 41, 320, 1}, new int[]{lp.leftMargin, lp.topMargin, lp.width, lp.height});
        // cover maps to resize mode 4, and later stretch maps to 3 and fit to 0; muted sets volume
        // 0.
        assertEquals(4, p.playerView.getResizeMode());
        assertEquals(0f, p.player.b0, 0);
        b0_2 first = item(p);
        assertEquals("http://h/x.M3U8?k=1", first.localConfiguration.uri.toString());
        // An .M3U8 path is recognised regardless of case and despite a query string, and gets the
        // HLS MIME type; a .ts URL gets none.
        assertEquals("application/x-mpegURL", first.localConfiguration.mimeType);

        // Sending the same URL again keeps the same media item, so playback is not reloaded.
        // Leaving muted out sets volume back to 1.
        update("a", "\"aspectMode\":\"stretch\",\"url\":\"http://h/x.M3U8?k=1\"");
        assertSame(first, item(p));
        assertEquals(3, p.playerView.getResizeMode());
        assertEquals(1f, p.player.b0, 0);
        update("a", "\"aspectMode\":\"fit\",\"url\":\"http://h/y.ts\"");
        assertEquals("http://h/y.ts", item(p).localConfiguration.uri.toString());
        assertNull(item(p).localConfiguration.mimeType);
        assertEquals(0, p.playerView.getResizeMode());

        update("a", "\"visible\":false");
        assertEquals(View.GONE, p.playerView.getVisibility());
        // A blank id, and arguments that are not an object, still answer true but create no
        // player.
        update("  ", "\"url\":\"http://h/z.ts\"");
        assertEquals("[true]", AppLauncher.call(activity, "updateEmbeddedTvPlayer", "[1]"));
        assertEquals(1, activity.embeddedTvPlayers.players.size());

        update("a", "\"dispose\":true");
        assertTrue(activity.embeddedTvPlayers.players.isEmpty());
        assertNull(p.playerView.getParent());
        assertTrue(p.player.released);
    }

    @Test
    public void multiPlayerRecoversThenRetriesTwice() throws Exception {
        StreamPlayer p = update("multi-1", "\"url\":\"http://h/s.ts?k=1\"");
        // The first malformed-container failure retries the same URL as HLS. The second swaps .ts
        // for .m3u8 and keeps the query.
        p.player.fail(new k0_2("ERROR_CODE_PARSING_CONTAINER_MALFORMED", null));
        assertEquals("http://h/s.ts?k=1", item(p).localConfiguration.uri.toString());
        assertEquals("application/x-mpegURL", item(p).localConfiguration.mimeType);
        p.player.fail(new k0_2("ERROR_CODE_PARSING_CONTAINER_MALFORMED", null));
        assertEquals("http://h/s.m3u8?k=1", item(p).localConfiguration.uri.toString());
        // Each IO error is retried after exactly 1200 ms, but only twice; the third failure leaves
        // the item unchanged.
        for (int i = 0; i < 3; i++) {
            b0_2 before = item(p);
            p.player.fail(new k0_2("ERROR_CODE_IO_UNSPECIFIED", null));
            idle(1199);
            assertSame(before, item(p));
            idle(1);
            assertEquals(i < 2, before != item(p));
        }
        // Reaching playback state 3 resets the retry count, so the next IO error is retried again.
        p.player.setPlaybackState(3);
        b0_2 before = item(p);
        p.player.fail(new k0_2("ERROR_CODE_IO_UNSPECIFIED", null));
        idle(1200);
        assertNotSame(before, item(p));
    }

    @Test
    public void livePlayerShowsItsResolutionForAWhile() throws Exception {
        StreamPlayer p = update("live", "\"url\":\"http://h/l.ts\"");
        // The video size alone does not show the overlay. It appears with the size as WxH once the
        // playback state reaches 3, then hides after 3500 ms.
        p.player.setVideoSize(1920, 1080);
        assertEquals(View.GONE, p.resolutionOverlay.getVisibility());
        p.player.setPlaybackState(3);
        assertEquals(View.VISIBLE, p.resolutionOverlay.getVisibility());
        assertEquals("1920x1080", p.resolutionOverlay.getText().toString());
        idle(3499);
        assertEquals(View.VISIBLE, p.resolutionOverlay.getVisibility());
        idle(1);
        assertEquals(View.GONE, p.resolutionOverlay.getVisibility());
    }

    @Test
    public void exitReleasesEveryPlayerAndFinishes() throws Exception {
        StreamPlayer a = update("a", "\"url\":\"http://h/a.ts\"");
        StreamPlayer b = update("b", "\"url\":\"http://h/b.ts\"");
        // exitApplication releases every player, empties the map and finishes the activity.
        assertEquals("[true]", AppLauncher.call(activity, "exitApplication", null));
        assertTrue(a.player.released && b.player.released);
        assertTrue(activity.embeddedTvPlayers.players.isEmpty());
        assertTrue(activity.isFinishing());
    }
}
