/*
 * Builds a player view with a small resolution label, attaches it to the activity's content root,
 * and loads stream URLs into the player field. loadStream stores which fallbacks are in use, and h
 * reads those flags to try, in order, the same URL with the HLS MIME type, the URL with .m3u8 and
 * .ts swapped, and for "multi-" stream types up to two retries, each posted 1.2 s after the error
 * on a main-thread handler. x clears the retry count when it receives 3, and the label appears
 * only for "live" streams. release cancels both pending tasks, removes the view and passes this to
 * p.F.
 */
package app.task;

import a4.f0_2;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.player.EmbeddedTvPlayers;

import com.daltaren.bum_player.MainActivity;

import com.google.common.collect.ImmutableList;

import e0.b0_2;
import e0.g1_2;
import e0.k0_2;
import e0.p0_2;
import e0.t_2;
import e0.v_2;
import e0.w_2;
import e0.x_2;
import e0.y_2;
import e0.z_2;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

import m0.e0_2;

import p2.g0_2;

import w0.p_2;

/**
 * streamType drives three choices: "live" enables the resolution label, while a "multi-" prefix
 * enables delayed retries and makes the second argument of p.M false.
 */
public final class StreamPlayer implements p0_2 {
    public final e0_2 player;
    public final g0_2 playerView;
    public final String streamType;
    /**
     * True while the current URL was loaded with the HLS type forced, which stops h from forcing
     * it again.
     */
    public boolean hlsFallback;
    /**
     * Set only through loadStream's third argument; once true, h skips the .m3u8/.ts swap.
     */
    public boolean extensionSwapped;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public ViewUpdateTask retryRunnable;
    /**
     * Counts delayed retries; h stops at 2, and x resets it to 0 for multi- streams.
     */
    public int retryAttempt;
    public String title = "";
    public String currentUrl = "";
    public String pendingUrl;
    public final TextView resolutionOverlay;
    public final Handler overlayHandler = new Handler(Looper.getMainLooper());
    public ViewUpdateTask hideOverlayRunnable;

    /**
     * players.activity must be a MainActivity, and the content root must be a FrameLayout, or the
     * casts throw.
     */
    public StreamPlayer(EmbeddedTvPlayers players, String streamType) {
        this.streamType = streamType;
        MainActivity ctx = (MainActivity) players.activity;
        g0_2 pv = new g0_2(ctx);
        playerView = pv;

        resolutionOverlay = new TextView(ctx);

        pv.setUseController(false);
        pv.setShowBuffering(2);
        pv.setKeepContentOnPlayerReset(true);
        pv.setKeepScreenOn(true);
        pv.setFocusable(false);
        pv.setFocusableInTouchMode(false);
        pv.setBackgroundColor(0xFF000000);

        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        float density = dm.density;

        // Resolution overlay in the bottom-end corner
        TextView ro = resolutionOverlay;
        ro.setTextColor(0xFFFFFFFF);
        ro.setTextSize(12f);
        ro.setTypeface(android.graphics.Typeface.DEFAULT_BOLD);
        ro.setGravity(Gravity.CENTER);
        // Padding scales with density: at 2.0 it is 20 px horizontally and 12 px vertically.
        int padH = (int) (10 * density);
        int padV = (int) (6 * density);
        ro.setPadding(padH, padV, padH, padV);

        GradientDrawable overlayBg = new GradientDrawable();
        overlayBg.setColor(Color.argb(205, 5, 15, 28));
        int strokeWidth = (int) (1 * density);
        // The stroke is at least 1 px; at density 0.75 the cast gives 0, which is raised to 1.
        overlayBg.setStroke((strokeWidth < 1 ? 1 : strokeWidth), Color.argb(180, 80, 190, 255));
        overlayBg.setCornerRadius(9 * density);
        ro.setBackground(overlayBg);
        ro.setVisibility(View.GONE);
        ro.setElevation(8 * density);

        FrameLayout.LayoutParams roParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END);
        roParams.bottomMargin = (int) (16 * density);
        roParams.setMarginEnd((int) (16 * density));
        // The label is a child of the player view, so removing the view in release takes the label
        // with it.
        pv.addView(ro, roParams);

        m0.i_2 eh = new m0.i_2(ctx);
        eh.b = true;
        eh.a = 2;

        a2.f_2 hr = new a2.f_2(1);
        hr.n = "DaltaRen/1.0";
        hr.l = true;
        hr.c(MapsKt.mapOf(
                new Pair("Accept", "*/*"),
                new Pair("Connection", "close"))
        );

        f0_2 httpContext = new f0_2(ctx, hr);

        p_2 mb = new p_2(ctx);
        mb.b = httpContext;
        w0.o mbConfig = mb.a;
        // mbConfig's b and c collections are cleared only when d changes to a different object.
        if (httpContext != mbConfig.d) {
            mbConfig.d = httpContext;
            mbConfig.b.clear();
            mbConfig.c.clear();
        }

        m0.n_2 pb = new m0.n_2(ctx, eh);
        f0.i_2.t(!pb.y);
        pb.d = new m0.m_2(0, mb);
        f0.i_2.t(!pb.y);
        pb.y = true;
        e0_2 p = new e0_2(pb);
        p.M(new e0.d_2(3), !streamType.startsWith("multi-"));
        // This object is handed to p.m.a here and to p.F in release; the h, a and x overrides
        // below are its p0_2 methods.
        p.m.a(this);
        pv.setPlayer(p);
        player = p;

        // Attach the player view to the activity's content root
        View root = ctx.findViewById(android.R.id.content);
        ((FrameLayout) root).addView(playerView, new FrameLayout.LayoutParams(1, 1));
    }

    /**
     * The flags are stored before loading so that h, which only sees the error, knows which
     * fallbacks this URL already used.
     */
    public final void loadStream(String url, boolean forceHls, boolean tsFallbackTried) {
        e0_2 p = player;
        this.hlsFallback = forceHls;
        this.extensionSwapped = tsFallbackTried;
        this.currentUrl = url;

        t_2 clipping = new t_2();
        List emptyList = Collections.emptyList();
        ImmutableList emptyValues = ImmutableList.of();
        w_2 sp = new w_2();
        z_2 mi = z_2.a;

        android.net.Uri url2 = null;
        if (url != null) {
            url2 = android.net.Uri.parse(url);
        }
        String mime = null;
        // The HLS type is used when forced or when the path before any query ends in .m3u8 in any
        // case: "x/live.M3U8?k=1" gets it, while "x/live.ts" leaves mime null.
        if (forceHls) {
            mime = "application/x-mpegURL";
        } else {
            String path = StringsKt.substringBefore(url, '?', url);
            Locale root = Locale.ROOT;
            String low = path.toLowerCase(root);
            if (StringsKt.endsWith(low, ".m3u8", false)) {
                mime = "application/x-mpegURL";
            }
        }
        y_2 lc = null;
        if (url2 != null) {
            lc = new y_2(url2, mime, null, emptyList, emptyValues, -9223372036854775807L);
        }
        v_2 ds = new v_2(clipping);
        x_2 ms = new x_2(sp);
        e0.e0_2 mc = e0.e0_2.C;
        b0_2 item = new b0_2("", ds, lc, ms, mc, mi);

        p.Y();
        p.T(null);
        p.d0 = new g0.d_2(ImmutableList.of());
        p.b();
        p.N(item);
        p.D();

        p.P(true);
    }

    @Override
    public final void h(k0_2 playbackException) {
        k0_2 pe = playbackException;
        String lower = StringsKt.substringBefore(currentUrl, '?', currentUrl).toLowerCase(Locale.ROOT);
        String errMsg = pe.a();
        boolean isParseError = errMsg.startsWith("ERROR_CODE_PARSING_");

        // First fallback: a parsing error on a URL not ending in .m3u8 reloads the same URL with
        // HLS forced, keeping the swap flag unchanged.
        if (!hlsFallback && isParseError && !StringsKt.endsWith(lower, ".m3u8", false)) {
            loadStream(currentUrl, true, extensionSwapped);
            return;
        }

        // Retry once with the other extension (.m3u8 <-> .ts), keeping the query string
        if (!extensionSwapped) {
            // Example: "a/live.M3U8?t=1" splits into base "a/live.M3U8" and query "?t=1", and
            // dropping five characters gives "a/live.ts?t=1"; a URL ending in neither extension
            // leaves swapped null and falls through.
            int qIdx = StringsKt.indexOf(currentUrl, '?', 0, false);
            String base = currentUrl;
            if (qIdx >= 0) base = base.substring(0, qIdx);
            String query = qIdx >= 0 ? currentUrl.substring(qIdx) : "";

            String swapped = null;
            String baseLower = base.toLowerCase(Locale.ROOT);
            if (StringsKt.endsWith(baseLower, ".m3u8", false)) {
                swapped = StringsKt.dropLast(base, 5) + ".ts" + query;
            } else {
                String baseLower2 = base.toLowerCase(Locale.ROOT);
                if (StringsKt.endsWith(baseLower2, ".ts", false)) {
                    swapped = StringsKt.dropLast(base, 3) + ".m3u8" + query;
                }
            }
            if (swapped != null) {
                // forceHls is false here, so a later parsing error on a swapped .ts URL can still
                // bring in the HLS fallback, while the true flag stops a second swap.
                loadStream(swapped, false, true);
                return;
            }
        }

        // Otherwise the error ends here: only multi- types retry, at most twice, and never with an
        // empty URL.
        if (!streamType.startsWith("multi-") || retryAttempt >= 2 || currentUrl.length() == 0) {
            return;
        }
        retryAttempt++;
        // A pending retry is cancelled before the new one is posted, so at most one is queued.
        Runnable prev = retryRunnable;
        if (prev != null) handler.removeCallbacks(prev);
        ViewUpdateTask task = new ViewUpdateTask(this, 1);
        handler.postDelayed(task, 1200);
        retryRunnable = task;
    }

    /**
     * Both pending tasks are cancelled first, so neither runs after the player is released.
     */
    public final void release() {
        Runnable prev = retryRunnable;
        if (prev != null) handler.removeCallbacks(prev);
        retryRunnable = null;
        Runnable prev2 = hideOverlayRunnable;
        if (prev2 != null) overlayHandler.removeCallbacks(prev2);
        hideOverlayRunnable = null;
        g0_2 pv = playerView;
        android.view.ViewParent parent = pv.getParent();
        FrameLayout pvParent = (parent instanceof FrameLayout) ? (FrameLayout) parent : null;
        if (pvParent != null) {
            pvParent.removeView(pv);
        }
        pv.setPlayer(null);
        e0_2 p = player;
        p.F(this);
        p.E();
    }

    public final void showResolution(int w, int h) {
        // Example: 1920 and 1080 give "1920x1080"; zero or negative sizes, or a non-live stream,
        // show nothing.
        if (!streamType.equals("live") || w <= 0 || h <= 0) return;
        String label = w + "x" + h;

        TextView ro = resolutionOverlay;
        ro.setText(label);
        ro.setVisibility(View.VISIBLE);
        ro.bringToFront();

        // Each call cancels the earlier hideOverlayRunnable and posts a new one 3.5 s out, so the
        // delay restarts from the latest call.
        Runnable prev = hideOverlayRunnable;
        if (prev != null) overlayHandler.removeCallbacks(prev);
        ViewUpdateTask hide = new ViewUpdateTask(this, 0);
        overlayHandler.postDelayed(hide, 3500);
        hideOverlayRunnable = hide;
    }

    @Override
    public final void a(g1_2 videoSize) {
        g1_2 vs = videoSize;
        // Shown only while player.r() returns 3, the same value x acts on.
        if (streamType.equals("live") && player.r() == 3) {
            showResolution(vs.a, vs.b);
        }
    }

    @Override
    public final void x(int state) {
        // Only the value 3 is acted on; for multi- types it also resets the retry limit, so a
        // later error again gets two retries.
        if (state != 3) return;
        if (streamType.startsWith("multi-")) {
            retryAttempt = 0;
            Runnable prev = retryRunnable;
            if (prev != null) handler.removeCallbacks(prev);
            retryRunnable = null;
        }
        if (streamType.equals("live")) {
            e0_2 p = player;
            p.Y();
            g1_2 vs = p.i0;
            showResolution(vs.a, vs.b);
        }
    }
}
