/*
 * Tests the TV player opened through the openNativeTvPlayer call. open sends the call without
 * waiting for its reply, takes the intent MainActivity started for a result and builds
 * NativeTvPlayerActivity from it. close hands the player's result code and intent back to
 * MainActivity and waits for the reply. Tests press keys through onKeyDown, set the player's state
 * directly, and read back the session result and the saved on-demand progress.
 */
package com.daltaren.bum_player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.UiModeManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import e0.c1_2;
import e0.d1_2;
import e0.k0_2;
import e0.q_2;
import e0.x0_2;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import m0.e0_2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TvPlayerTest {
    private static final String OPEN = "openNativeTvPlayer";
    private static final String ERR = "ERROR_CODE_PARSING_CONTAINER_MALFORMED";
    private MainActivity main;
    private AtomicReference<String> reply;
    private Intent started;

    @Before
    public void setUp() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void tv() {
        shadowOf(main.getSystemService(UiModeManager.class)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
    }

    private String call(String method, String json) throws Exception {
        return AppLauncher.call(main, method, json);
    }

    private NativeTvPlayerActivity open(String json) {
        reply = AppLauncher.send(main, OPEN, json);
        started = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(NativeTvPlayerActivity.class, started).setup().get();
    }

    private JSONObject close(NativeTvPlayerActivity p) throws Exception {
        assertTrue(p.isFinishing());
        shadowOf(main).receiveResult(started, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        return new JSONArray(AppLauncher.await(reply, 2000)).getJSONObject(0);
    }

    private static void key(NativeTvPlayerActivity p, int... codes) {
        // Each key must be consumed by onKeyDown; an ignored key fails the test.
        for (int code : codes) assertTrue(p.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code)));
    }

    private static String uri(NativeTvPlayerActivity p) {
        return p.player.mediaItem.localConfiguration.uri.toString();
    }

    private static String label(NativeTvPlayerActivity p, int i) {
        return ((TextView) p.controlButtons.get(i)).getText().toString();
    }

    private JSONObject progress(String key) throws Exception {
        return new JSONObject(new JSONArray(call("getNativeVodProgress", "\"" + key + "\"")).getString(0));
    }

    @Test
    public void openingIsRefusedUnlessItCanPlayAndItemsStayAligned() throws Exception {
        String one = "{\"items\":[{\"url\":\"http://h/1.mp4\"}]}";
        // Outside TV mode even a valid item list is refused with not_tv.
        assertTrue(call(OPEN, one).startsWith("[\"not_tv\""));
        tv();
        assertTrue(call(OPEN, "{\"items\":[]}").startsWith("[\"invalid_items\",\"No playback"));
        // Blank urls, items without a url and non-object entries are all dropped; when none remain
        // the call is refused.
        assertTrue(call(OPEN, "{\"items\":[{\"url\":\"  \"},{\"title\":\"t\"},7]}").startsWith("[\"invalid_items\",\"No valid"));
        // Of four items only two keep a url. That url is trimmed, a missing title becomes an empty
        // string and ids stay aligned with urls. The out-of-range initialIndex 9 starts playback
        // on the last kept item.
        NativeTvPlayerActivity p = open("{\"items\":[{\"url\":\" \",\"title\":\"x\",\"id\":\"0\"},"
                + "{\"url\":\" http://h/1.mp4 \",\"title\":\"One\",\"id\":\"1\"},{\"title\":\"y\",\"id\":\"9\"},"
                + "{\"url\":\"http://h/2.mp4\",\"id\":\"2\"}],\"initialIndex\":9}");
        assertEquals(Arrays.asList("http://h/1.mp4", "http://h/2.mp4"), p.urls);
        assertEquals(Arrays.asList("One", ""), p.titles);
        assertEquals(Arrays.asList("1", "2"), p.ids);
        assertEquals("http://h/2.mp4", uri(p));
        // While a player is open, a second open is refused as busy.
        assertTrue(call(OPEN, one).startsWith("[\"player_busy\""));
        // A result with code 0 and no data answers the pending call with null, after which opening
        // works again.
        shadowOf(main).receiveResult(started, 0, null);
        assertEquals("[null]", AppLauncher.await(reply, 2000));
        assertEquals("http://h/1.mp4", uri(open(one)));
    }

    @Test
    public void onDemandSessionSeeksPausesReturnsAndKeepsProgress() throws Exception {
        tv();
        NativeTvPlayerActivity p = open("{\"items\":[{\"url\":\"http://h/m.mp4\",\"id\":\"m\"}],"
                + "\"startPositionMs\":8000,\"progressKey\":\"k\"}");
        e0_2 pl = p.player;
        assertNull(pl.mediaItem.localConfiguration.mimeType);
        assertEquals(8000, pl.k());
        pl.setDuration(15000);
        pl.setPlaybackState(3);
        // With a 15000 duration these keys move 8000 to 0, then to 10000, then to 15000: steps of
        // 10000 held between 0 and the duration.
        key(p, 89);
        assertEquals(0, pl.k());
        key(p, 90);
        assertEquals(10000, pl.k());
        key(p, 90);
        assertEquals(15000, pl.k());
        // This key toggles playback; control button 1's label ends in Play while paused and in
        // Pause while playing.
        key(p, 85);
        assertFalse(pl.q());
        assertTrue(label(p, 1).endsWith("Play"));
        key(p, 85);
        assertTrue(pl.q());
        assertTrue(label(p, 1).endsWith("Pause"));
        pl.setDuration(30000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // 15000 of 30000 is half way, and the bar shows 500, half of a 1000-step scale.
        assertEquals(500, p.seekBar.getProgress());
        // The same five idle seconds hide the controls and save progress with the new 30000
        // duration.
        assertFalse(p.controlsVisible);
        assertEquals(30000, progress("k").getLong("durationMs"));
        pl.setDuration(12000);
        key(p, KeyEvent.KEYCODE_BACK);
        JSONObject r = close(p);
        assertEquals("m", r.getString("selectedId"));
        // The result keeps the last value, 15000, though the duration shrank to 12000; the saved
        // progress is held to 12000.
        assertEquals(15000, r.getLong("positionMs"));
        assertEquals(12000, r.getLong("durationMs"));
        assertFalse(r.getBoolean("ended"));
        JSONObject saved = progress("k");
        assertEquals(12000, saved.getLong("positionMs"));
        assertEquals(12000, saved.getLong("durationMs"));
        // Saved keys are listed, and clearing one leaves neither its progress nor its key.
        assertEquals("[[\"k\"]]", call("getNativeVodProgressKeys", null));
        assertEquals("[true]", call("clearNativeVodProgress", "\"k\""));
        assertEquals("[null]", call("getNativeVodProgress", "\"k\""));
        assertEquals("[[]]", call("getNativeVodProgressKeys", null));
    }

    @Test
    public void liveSessionSwitchesChannelsAndFinishesWithActions() throws Exception {
        tv();
        String live = "{\"items\":[{\"url\":\"http://h/a.ts\",\"id\":\"a\"},{\"url\":\"http://h/b.ts\",\"id\":\"b\"},"
                + "{\"url\":\"http://h/c.ts\",\"id\":\"c\"}],\"isLive\":true,\"aspectMode\":\"cover\"}";
        NativeTvPlayerActivity p = open(live);
        // aspectMode cover sets resize mode 4.
        assertEquals(4, p.playerView.getResizeMode());
        // Up from the first channel wraps to the last, and down from the last wraps back to the
        // first.
        key(p, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("http://h/c.ts", uri(p));
        key(p, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("http://h/a.ts", uri(p));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Controls hide after three idle seconds, and the next press only shows them again.
        assertEquals(View.GONE, p.controlsOverlay.getVisibility());
        key(p, 23);
        assertEquals(View.VISIBLE, p.controlsOverlay.getVisibility());
        // One move right and repeated presses cycle the resize mode through 3, 0 and back to 4.
        key(p, 22, 23);
        assertEquals(3, p.playerView.getResizeMode());
        key(p, 23);
        assertEquals(0, p.playerView.getResizeMode());
        key(p, 23);
        assertEquals(4, p.playerView.getResizeMode());
        // Three moves left and one right reach the control whose press ends the session with
        // action channelsList and the current channel a.
        key(p, 21, 21, 21, 22, 23);
        JSONObject r = close(p);
        assertEquals("channelsList", r.getString("action"));
        assertEquals("a", r.getString("selectedId"));
        p = open(live);
        key(p, 22, 22, 23);
        // Two moves right from the opening focus reach the control that ends the session with
        // multiScreen.
        assertEquals("multiScreen", close(p).getString("action"));
    }

    @Test
    public void audioControlSelectsTheNextAudioTrack() throws Exception {
        tv();
        NativeTvPlayerActivity p = open("{\"items\":[{\"url\":\"http://h/m.mp4\"}]}");
        // The first audio track has a label, the second only a language and the third neither.
        x0_2 a1 = new x0_2(new q_2("English", null, "audio/mp4a-latm"));
        x0_2 a2 = new x0_2(new q_2(null, "de", "audio/ac3"));
        x0_2 a3 = new x0_2(new q_2(null, null, "audio/ac3"));
        c1_2 v = new c1_2(new x0_2(new q_2(null, null, "video/avc")), new boolean[]{true});
        p.player.setTracks(new d1_2(Arrays.asList(v, new c1_2(a1, new boolean[]{true}),
                new c1_2(a2, new boolean[]{false}), new c1_2(a3, new boolean[]{false}))));
        assertEquals("\u266b English", label(p, 2));
        key(p, 22, 23);
        // A press moves to the next audio track, named by its language, and sets an override keyed
        // by that track.
        assertEquals("\u266b de", label(p, 2));
        assertEquals(a2, p.player.u().overrides.keySet().iterator().next());
        key(p, 23);
        // A track with no label or language is named by its 1-based position among audio tracks,
        // and a further press wraps to the first.
        assertEquals("\u266b Audio 3", label(p, 2));
        key(p, 23);
        assertEquals("\u266b English", label(p, 2));
        // Switching audio leaves the video track's selection as it was.
        assertTrue(v.e[0]);
    }

    @Test
    public void errorsRetryAsHlsThenSwapTheExtensionThenShow() throws Exception {
        tv();
        NativeTvPlayerActivity p = open("{\"items\":[{\"url\":\"http://h/v.mp4\",\"id\":\"v\"}],\"progressKey\":\"e\"}");
        p.player.setDuration(60000);
        // Playback state 4 ends the session with ended true, and the progress is saved as ended.
        p.player.setPlaybackState(4);
        JSONObject r = close(p);
        assertTrue(r.getBoolean("ended"));
        assertTrue(progress("e").getBoolean("ended"));
        assertEquals("[true]", call("clearAllNativeVodProgress", null));
        assertEquals("[[]]", call("getNativeVodProgressKeys", null));
        p = open("{\"items\":[{\"url\":\"http://h/42.ts?t=1\"}],\"isLive\":true}");
        // The first malformed-container error retries the same URL, now typed as HLS.
        p.player.fail(new k0_2(ERR, new IOException()));
        assertEquals("http://h/42.ts?t=1", uri(p));
        assertEquals("application/x-mpegURL", p.player.mediaItem.localConfiguration.mimeType);
        p.player.fail(new k0_2(ERR, new IOException()));
        // The second error swaps the .ts extension for .m3u8 and keeps the query string.
        assertEquals("http://h/42.m3u8?t=1", uri(p));
        p.player.fail(new k0_2(ERR, new IOException()));
        // The third error stops retrying and shows the error code followed by the exception class.
        assertEquals(View.VISIBLE, p.errorView.getVisibility());
        assertTrue(p.errorView.getText().toString().startsWith(ERR + "\nIOException"));
        // A press dismisses the error, clears the stored code and plays the URL as first given
        // again.
        key(p, 23);
        assertEquals(View.GONE, p.errorView.getVisibility());
        assertNull(p.errorCodeName);
        assertEquals("http://h/42.ts?t=1", uri(p));
    }
}
