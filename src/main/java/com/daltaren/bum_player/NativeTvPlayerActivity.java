/*
 * Plays a list of stream URLs full screen, either as live channels or as an on-demand item, and is
 * driven entirely by remote-control keys. onCreate reads the list and options from the launching
 * Intent, builds the view tree and the player, then starts the entry at currentIndex through
 * playUrl. The player's callbacks h, x and m report errors, state changes and tracks back into the
 * activity, which retries, updates the overlay or finishes. onKeyDown turns keys into seeks,
 * channel switches and actions on the focused control, with focusedControl indexing the labels
 * that rebuildControls lays out. finishWithResult hands the chosen id, position, end flag, error
 * code and an action name back to the caller, and on-demand progress is also stored as JSON in
 * SharedPreferences.
 */
package com.daltaren.bum_player;

import a2.f_2;

import a4.f0_2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.PostedTask;

import app.task.PlaybackTicker;
import app.task.TvTrackOption;

import com.google.common.collect.ImmutableList;

import e0.b0_2;
import e0.c1_2;
import e0.d1_2;
import e0.k0_2;
import e0.p0_2;
import e0.q_2;
import e0.t_2;
import e0.v_2;
import e0.w_2;
import e0.x_2;
import e0.y0_2;
import e0.y_2;
import e0.z_2;

import g0.d_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import m0.e0_2;
import m0.i_2;
import m0.m_2;

import n0.b_2;

import org.json.JSONException;
import org.json.JSONObject;

import p2.g0_2;

import w0.o;
import w0.p_2;

public final class NativeTvPlayerActivity extends Activity implements p0_2, b_2 {
    /**
     * Step used by every 10-second seek: the rewind and fast-forward keys, left/right seeking and
     * the first and last on-demand buttons.
     */
    private static final long TEN_SECONDS_MS = 10_000L;
    /**
     * Values handed to setResizeMode for the "contain", "cover" and "stretch" aspect modes; any
     * other aspectMode string also maps to RESIZE_FIT.
     */
    private static final int RESIZE_FIT = 0;
    private static final int RESIZE_FILL = 4;
    private static final int RESIZE_STRETCH = 3;
    /**
     * SharedPreferences file that savePlaybackProgress writes one JSON entry into, keyed by
     * progressKey.
     */
    private static final String PROGRESS_PREFS = "bum_native_vod_progress";

    /**
     * Set from the state reported to x (true only for state 4) and cleared by playUrl. It is
     * copied into both the result Intent and the saved progress.
     */
    public boolean ended;
    /**
     * Non-null while the error panel is shown; onKeyDown then treats the play/pause and confirm
     * keys as a retry instead of their usual action.
     */
    public String errorCodeName;
    public String errorCauseName;
    /**
     * Index into controlButtons; onKeyDown uses the same index to pick an action, so its meaning
     * depends on whether the live or on-demand layout is built.
     */
    public int focusedControl;
    /**
     * When true (on-demand only), left and right seek instead of moving button focus, and the seek
     * bar is drawn brighter than the button row.
     */
    public boolean seekBarFocused;
    public e0_2 player;
    public g0_2 playerView;
    public ProgressBar progress;
    public TextView titleView;
    public TextView errorView;
    public LinearLayout controlsOverlay;
    public LinearLayout controlsRow;
    public SeekBar seekBar;
    public TextView timeView;
    /**
     * Position in urls, titles and ids; all three lists are read with this one index, so they are
     * expected to line up.
     */
    public int currentIndex;
    public boolean isLive;
    /**
     * Remembered in onPause so that onResume restarts only playback that was running before.
     */
    public boolean wasPlaying;
    public long startPositionMs;
    /**
     * Set once a parse failure has been retried as HLS, which keeps h from retrying the same way a
     * second time.
     */
    public boolean forceHls;
    /**
     * Guards the single .m3u8/.ts swap retry for live streams.
     */
    public boolean extensionSwapTried;
    public final ArrayList controlButtons = new ArrayList<>();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final PostedTask hideControlsTask = new PostedTask(10, this);
    public final PlaybackTicker seekBarTicker = new PlaybackTicker(this, 1);
    public ArrayList urls = new ArrayList<>();
    public ArrayList titles = new ArrayList<>();
    public ArrayList ids = new ArrayList<>();
    /**
     * Empty means savePlaybackProgress stores nothing.
     */
    public String progressKey = "";
    public final PlaybackTicker progressTicker = new PlaybackTicker(this, 0);
    /**
     * One of "contain", "cover" or "stretch" as cycled by cycleAspectMode; onCreate may also store
     * any other non-blank string taken from the Intent.
     */
    public String aspectMode = "contain";
    /**
     * The URL actually loaded, which can differ from urls[currentIndex] after an extension swap.
     */
    public String currentUrl = "";
    public boolean controlsVisible = true;

    /**
     * Negative input counts as zero, and the hour field appears only when needed: 3,725,000 ms
     * gives 3725 s and "1:02:05", while 65,000 ms gives "01:05".
     */
    public static String formatTime(long millis) {
        long totalSeconds = (millis < 0L ? 0L : millis) / 1000L;
        long hours = totalSeconds / 3600L;
        long minutes = totalSeconds % 3600L / 60L;
        long seconds = totalSeconds % 60L;
        if (hours > 0L) {
            return String.format("%d:%02d:%02d",
                    Arrays.copyOf(new Object[]{Long.valueOf(hours), Long.valueOf(minutes), Long.valueOf(seconds)}, 3));
        }
        return String.format("%02d:%02d", Arrays.copyOf(new Object[]{Long.valueOf(minutes), Long.valueOf(seconds)}, 2));
    }

    /**
     * Bit 1 drops startMs to 0, bit 4 drops url so playUrl falls back to urls[currentIndex], and
     * bit 8 makes extensionSwapTried false; forceHls is always false here. Mask 15 restarts the
     * listed URL from 0, mask 14 keeps startMs, and mask 2 keeps both arguments and marks the swap
     * as tried.
     */
    public static void playUrl$default(NativeTvPlayerActivity activity, long startMs, String url, int mask) {
        activity.playUrl((mask & 1) != 0 ? 0L : startMs, false, (mask & 4) != 0 ? null : url, (mask & 8) == 0);
    }

    /**
     * Acts only for live lists with at least two entries and wraps at both ends: with three URLs,
     * index 0 and delta -1 gives 2, and index 2 and delta +1 gives 3, which wraps to 0. Mask 15
     * starts the new channel from 0 with a fresh swap allowance.
     */
    public final void switchChannel(int delta) {
        if (isLive && urls.size() >= 2) {
            int target = currentIndex + delta;
            if (target < 0) {
                target = urls.size() - 1;
            }
            currentIndex = target > urls.size() - 1 ? 0 : target;
            playUrl$default(this, 0L, null, 15);
            showControls(false);
        }
    }

    /**
     * Cycles contain to cover to stretch and back to contain; any unrecognised value also goes to
     * contain. The controls are rebuilt so the aspect button label follows the new mode.
     */
    public final void cycleAspectMode() {
        String current = this.aspectMode;
        String next = "contain";
        if (Intrinsics.areEqual(current, "contain")) {
            next = "cover";
        } else if (Intrinsics.areEqual(current, "cover")) {
            next = "stretch";
        }
        this.aspectMode = next;
        g0_2 surface = playerView;
        if (surface == null) {
            Intrinsics.throwUninitializedPropertyAccessException("playerView");
            throw null;
        }
        surface.setResizeMode(Intrinsics.areEqual(next, "cover") ? RESIZE_FILL : Intrinsics.areEqual(next, "stretch") ? RESIZE_STRETCH : RESIZE_FIT);
        rebuildControls();
    }

    /**
     * Truncates rather than rounds, so 14 dp at density 1.5 gives 21 px and 1 dp at density 0.75
     * gives 0.
     */
    public final int dpToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    /**
     * Progress is saved first, so the stored entry and the returned extras come from the same
     * player state. selectedId is null when currentIndex is out of range for ids, and negative
     * position or duration values are sent as 0. action is null for Back and for reaching the end,
     * or "channelsList"/"multiScreen" from the live buttons.
     */
    public final void finishWithResult(String action) {
        savePlaybackProgress();
        handler.removeCallbacks(this.hideControlsTask);
        Intent result = new Intent();
        result.putExtra("selectedId", (String) CollectionsKt.getOrNull(ids, currentIndex));
        e0_2 currentPlayer = this.player;
        if (currentPlayer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("player");
            throw null;
        }
        long position = currentPlayer.k();
        result.putExtra("positionMs", position < 0L ? 0L : position);
        long duration = currentPlayer.p();
        result.putExtra("durationMs", duration >= 0L ? duration : 0L);
        result.putExtra("ended", ended);
        result.putExtra("errorCodeName", errorCodeName);
        result.putExtra("action", action);
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * Every focus move also restarts the hideControlsTask delay, at 2 s here instead of the 3 s
     * used by showControls.
     */
    public final void moveFocus(int delta) {
        ArrayList buttons = this.controlButtons;
        if (buttons.isEmpty()) {
            return;
        }
        focusedControl = o3.c_2.e(focusedControl + delta, buttons.size() - 1);
        updateControlHighlights();
        handler.removeCallbacks(hideControlsTask);
        handler.postDelayed(hideControlsTask, 2000L);
    }

    /**
     * Loads one item: clears the ended and error state, shows the spinner and title, picks the
     * MIME type, resets the player and starts it. A null url means urls[currentIndex]; h passes an
     * explicit url so that a retry uses the exact address that failed.
     */
    public final void playUrl(long startMs, boolean forceHls, String url, boolean extensionSwapTried) {
        ended = false;
        this.forceHls = forceHls;
        this.extensionSwapTried = extensionSwapTried;
        currentUrl = url == null ? (String) urls.get(currentIndex) : url;
        errorCodeName = null;
        errorCauseName = null;
        View errorLocal = errorView;
        if (errorLocal == null) {
            Intrinsics.throwUninitializedPropertyAccessException("errorView");
            throw null;
        }
        errorLocal.setVisibility(View.GONE);
        View progressLocal = progress;
        if (progressLocal == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progress");
            throw null;
        }
        progressLocal.setVisibility(View.VISIBLE);
        TextView titleLocal = titleView;
        if (titleLocal == null) {
            Intrinsics.throwUninitializedPropertyAccessException("titleView");
            throw null;
        }
        titleLocal.setText(currentTitle());
        t_2 clippingBuilder = new t_2();
        List streamKeys = Collections.EMPTY_LIST;
        ImmutableList subtitles = ImmutableList.of();
        w_2 liveBuilder = new w_2();
        z_2 requestMetadata = z_2.a;
        String mediaUrl = currentUrl;
        Uri uri = mediaUrl == null ? null : Uri.parse(mediaUrl);
        String mimeType;
        if (!forceHls) {
            String lowerPath = StringsKt.substringBefore(currentUrl, '?', currentUrl).toLowerCase(Locale.ROOT);
            mimeType = StringsKt.endsWith(lowerPath, ".m3u8", false) ? "application/x-mpegURL" : null;
        } else {
            mimeType = "application/x-mpegURL";
        }
        e0_2 currentPlayer = this.player;
        if (currentPlayer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("player");
            throw null;
        }
        // Stop the current playback and reset the cue state before loading the new item.
        currentPlayer.Y();
        currentPlayer.T(null);
        ImmutableList noCues = ImmutableList.of();
        currentPlayer.d0 = new d_2(noCues);
        currentPlayer.b();
        y_2 localConfiguration = uri != null
                ? new y_2(uri, mimeType, null, streamKeys, subtitles, -9223372036854775807L)
                : null;
        v_2 clipping = new v_2(clippingBuilder);
        x_2 live = new x_2(liveBuilder);
        e0.e0_2 metadata = e0.e0_2.C;
        currentPlayer.N(new b0_2("", clipping, localConfiguration, live, metadata, requestMetadata));
        // Live streams always start at their default position; on-demand items seek only for a
        // positive startMs.
        if (!isLive && startMs > 0L) {
            currentPlayer.I(startMs);
        }
        currentPlayer.D();
        currentPlayer.P(true);
        updateNowPlaying();
    }

    /**
     * Recreates every button from scratch, so the labels track the current play/pause, audio and
     * aspect state. The label order is the contract with onKeyDown: on-demand is back 10s,
     * play/pause, audio, aspect, forward 10s; live is previous, channels list, aspect,
     * multi-screen, next. Returns quietly when the row has not been built.
     */
    public final void rebuildControls() {
        LinearLayout row = this.controlsRow;
        if (row == null) {
            return;
        }
        row.removeAllViews();
        ArrayList buttons = this.controlButtons;
        buttons.clear();
        String aspectLabel = "Fit";
        List labels;
        if (!isLive) {
            e0_2 currentPlayer = this.player;
            // Uses the same x() check that togglePlayPause branches on, so the label matches what
            // the next press will do.
            String playLabel = currentPlayer != null && currentPlayer.x() ? "\u275a\u275a Pause" : "\u25b6 Play";
            List tracks = getAudioTracks();
            // The label shows the first audio option flagged in its group's e array; with none
            // flagged it shows the first option, and with no options, as before the player exists,
            // it shows "Audio".
            TvTrackOption selected = null;
            for (Object item : tracks) {
                TvTrackOption option = (TvTrackOption) item;
                if (option.group.e[option.trackIndex]) {
                    selected = option;
                    break;
                }
            }
            String audioLabel;
            if (selected != null) {
                audioLabel = selected.label;
            } else if (tracks.isEmpty()) {
                audioLabel = "Audio";
            } else {
                audioLabel = ((TvTrackOption) tracks.get(0)).label;
            }
            String audioButton = "\u266b ".concat(audioLabel);
            if (Intrinsics.areEqual(aspectMode, "cover")) {
                aspectLabel = "Fill";
            } else if (Intrinsics.areEqual(aspectMode, "stretch")) {
                aspectLabel = "Stretch";
            }
            labels = ArraysKt.asList(new String[]{"\u21b6 10s", playLabel, audioButton, "\u25a3 ".concat(aspectLabel), "10s \u21b7"});
        } else {
            if (Intrinsics.areEqual(aspectMode, "cover")) {
                aspectLabel = "Fill";
            } else if (Intrinsics.areEqual(aspectMode, "stretch")) {
                aspectLabel = "Stretch";
            }
            labels = ArraysKt.asList(new String[]{"\u25c0 Previous Channel", "\u25a4 Channels List",
                    "\u25a3 Aspect ".concat(aspectLabel), "\u25a6 Multi-Screen", "Next Channel \u25b6"});
        }
        focusedControl = o3.c_2.e(focusedControl, labels.size() - 1);
        for (Object item : labels) {
            String label = (String) item;
            TextView button = new TextView(this);
            button.setTextColor(-1);
            button.setTextSize(15.0F);
            button.setGravity(17);
            button.setPadding(dpToPx(14), dpToPx(10), dpToPx(14), dpToPx(10));
            button.setText(label);
            button.setMaxLines(1);
            // Buttons stay non-focusable so the system never moves focus; onKeyDown drives
            // focusedControl itself and updateControlHighlights paints it.
            button.setFocusable(false);
            button.setFocusableInTouchMode(false);
            buttons.add(button);
            LinearLayout targetRow = this.controlsRow;
            if (targetRow == null) {
                Intrinsics.throwUninitializedPropertyAccessException("controlsRow");
                throw null;
            }
            // Width 0 with weight 1 gives every button an equal share of the row.
            ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(0, -2, 1.0F);
            params.setMarginStart(dpToPx(4));
            params.setMarginEnd(dpToPx(4));
            targetRow.addView(button, params);
        }
        updateControlHighlights();
        updateNowPlaying();
    }

    /**
     * Builds a new background for each button on every call; the focused one gets black text on a
     * solid fill, the rest white text on a translucent fill with a 1 dp outline.
     */
    public final void updateControlHighlights() {
        ArrayList buttons = this.controlButtons;
        int size = buttons.size();
        for (int index = 0; index < size; index++) {
            TextView button = (TextView) buttons.get(index);
            boolean focused = index == focusedControl;
            button.setTextColor(focused ? -16777216 : -1);
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(dpToPx(14));
            background.setColor(focused ? -13252363 : -871294943);
            if (!focused) {
                background.setStroke(dpToPx(1), 1149216450);
            }
            button.setBackground(background);
        }
    }

    /**
     * Skips live playback, a missing player, an empty progressKey and a duration that is not
     * positive. The position is capped at the duration, so 130,000 against 120,000 is stored as
     * 120,000. commit writes synchronously, so the entry is on disk before onStop or onDestroy
     * continues.
     */
    public final void savePlaybackProgress() {
        try {
            if (!isLive) {
                e0_2 currentPlayer = this.player;
                if (currentPlayer != null) {
                    String key = progressKey;
                    long position = currentPlayer.k();
                    if (position < 0L) {
                        position = 0L;
                    }
                    long duration = currentPlayer.p();
                    if (duration < 0L) {
                        duration = 0L;
                    }
                    boolean finished = ended;
                    if (key.length() != 0 && duration > 0L) {
                        JSONObject progressJson = new JSONObject();
                        progressJson.put("positionMs", position > duration ? duration : position);
                        progressJson.put("durationMs", duration);
                        progressJson.put("updatedAtMs", System.currentTimeMillis());
                        progressJson.put("ended", finished);
                        getSharedPreferences(PROGRESS_PREFS, 0).edit().putString(key, progressJson.toString())
                                .commit();
                    }
                }
            }
        } catch (JSONException exception) {
            // JSONObject.put declares a checked exception; sneakyThrow rethrows it unchanged
            // without a throws clause on this method.
            throw sneakyThrow(exception);
        }
    }

    /**
     * The target is clamped below at 0, and above at the duration only when that is positive: with
     * k() at 5,000 and an offset of -10,000 the request is -5,000 and the seek goes to 0.
     */
    public final void seekBy(long offsetMs) {
        e0_2 currentPlayer = this.player;
        if (currentPlayer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("player");
            throw null;
        }
        long duration = currentPlayer.p();
        long target = 0L;
        long requested = currentPlayer.k() + offsetMs;
        if (requested >= 0L) {
            target = requested;
        }
        if (duration > 0L && target > duration) {
            target = duration;
        }
        currentPlayer.I(target);
        updateNowPlaying();
        updateSeekBar();
    }

    /**
     * focus true resets focus to index 1 (play/pause or channels list) and leaves the seek bar.
     * Each call cancels pending hideControlsTask and seekBarTicker posts before reposting, so
     * repeated key presses never stack them, and seekBarTicker is posted only for on-demand items.
     */
    public final void showControls(boolean focus) {
        if (focus) {
            focusedControl = 1;
            seekBarFocused = false;
        }
        controlsVisible = true;
        View overlay = controlsOverlay;
        if (overlay == null) {
            Intrinsics.throwUninitializedPropertyAccessException("controlsOverlay");
            throw null;
        }
        overlay.setVisibility(View.VISIBLE);
        rebuildControls();
        handler.removeCallbacks(hideControlsTask);
        handler.removeCallbacks(seekBarTicker);
        if (!isLive) {
            updateSeekBar();
            handler.post(seekBarTicker);
        }
        handler.postDelayed(hideControlsTask, 3000L);
    }

    /**
     * Falls back to "DaltaRen" when the entry for currentIndex is null or is blank.
     */
    public final String currentTitle() {
        String title;
        return (title = (String) CollectionsKt.getOrNull(titles, currentIndex)) != null && !StringsKt.isBlank(title) ? title : "DaltaRen";
    }

    public final void togglePlayPause() {
        e0_2 currentPlayer = player;
        if (currentPlayer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("player");
            throw null;
        }
        if (currentPlayer.x()) {
            currentPlayer.P(false);
        } else {
            currentPlayer.P(true);
        }
        rebuildControls();
    }

    /**
     * Builds one option for each track in the current groups whose format p string starts with
     * "audio/", in group then track order. Labels prefer the trimmed b, then the trimmed d, then a
     * number based on how many options exist so far, so an unnamed third option is "Audio 3" even
     * when the first two had names. Returns an empty list before the player is created.
     */
    public final List getAudioTracks() {
        if (this.player == null) {
            return CollectionsKt.emptyList();
        }
        ArrayList options = new ArrayList<>();
        e0_2 currentPlayer = this.player;
        ImmutableList groups = currentPlayer.n().a;
        int groupCount = groups.size();
        for (int groupIndex = 0; groupIndex < groupCount; groupIndex++) {
            c1_2 group = (c1_2) groups.get(groupIndex);
            int trackCount = group.a;
            for (int trackIndex = 0; trackIndex < trackCount; trackIndex++) {
                q_2 format = group.b.d[trackIndex];
                String mimeType = format.p;
                if (mimeType == null) {
                    mimeType = "";
                }
                if (mimeType.startsWith("audio/")) {
                    String label = format.b != null ? StringsKt.trim(format.b).toString() : null;
                    if (label == null || label.length() == 0) {
                        label = null;
                    }
                    if (label == null) {
                        label = format.d != null ? StringsKt.trim(format.d).toString() : null;
                        if (label == null || label.length() == 0) {
                            label = null;
                        }
                        if (label == null) {
                            label = "Audio " + (options.size() + 1);
                        }
                    }
                    options.add(new TvTrackOption(group, trackIndex, label));
                }
            }
        }
        return options;
    }

    /**
     * The now-playing line is found by the "nowPlaying" tag set in onCreate. Live items show
     * "LIVE"; on-demand items show position and duration only once p() is positive.
     */
    public final void updateNowPlaying() {
        View overlay = controlsOverlay;
        if (overlay != null) {
            TextView nowPlaying = (TextView) overlay.findViewWithTag("nowPlaying");
            if (nowPlaying != null) {
                StringBuilder builder = new StringBuilder();
                builder.append(currentTitle());
                if (isLive) {
                    builder.append("  \u2022  LIVE");
                } else {
                    e0_2 currentPlayer = this.player;
                    if (currentPlayer != null && currentPlayer.p() > 0L) {
                        builder.append("  \u2022  ");
                        builder.append(formatTime(currentPlayer.k()));
                        builder.append(" / ");
                        builder.append(formatTime(currentPlayer.p()));
                    }
                }
                nowPlaying.setText(builder.toString());
            }
        }
        TextView titleLocal = titleView;
        if (titleLocal != null) {
            titleLocal.setText(currentTitle());
        }
    }

    /**
     * Maps position onto 0..1000, matching setMax(1000) in onCreate: 30,000 of 120,000 ms gives
     * 250. With no known duration the bar stays at 0 and the position is only bounded by
     * Long.MAX_VALUE. Focus is shown through alpha, with the bar brighter and the row dimmer while
     * seekBarFocused is set.
     */
    public final void updateSeekBar() {
        if (!isLive) {
            e0_2 currentPlayer = this.player;
            if (currentPlayer != null && this.seekBar != null) {
                long rawDuration = currentPlayer.p();
                long duration = rawDuration > 0L ? rawDuration : 0L;
                long position = currentPlayer.k();
                if (position < 0L) {
                    position = 0L;
                }
                long upperBound = duration > 0L ? duration : Long.MAX_VALUE;
                if (position > upperBound) {
                    position = upperBound;
                }
                ProgressBar bar = this.seekBar;
                bar.setProgress(duration > 0L ? o3.c_2.e((int) (1000L * position / duration), 1000) : 0);
                bar.setAlpha(seekBarFocused ? 1.0F : 0.82F);
                View row = this.controlsRow;
                if (row == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("controlsRow");
                    throw null;
                }
                row.setAlpha(seekBarFocused ? 0.72F : 1.0F);
                TextView time = this.timeView;
                if (time != null) {
                    time.setText(formatTime(position) + " / " + formatTime(duration));
                }
            }
        }
    }

    /**
     * Error callback. Tries recoveries in order before showing anything: first a reload as HLS,
     * then for live streams a single extension swap; only when neither applies is errorCodeName
     * set and the error panel shown.
     */
    @Override
    public final void h(k0_2 error) {
        // Falls back to the listed URL when currentUrl is blank, and to "" when currentIndex is
        // out of range.
        String failedUrl = currentUrl;
        if (StringsKt.isBlank(failedUrl)) {
            failedUrl = (String) CollectionsKt.getOrNull(urls, currentIndex);
            if (failedUrl == null) {
                failedUrl = "";
            }
        }
        String lowerPath = StringsKt.substringBefore(failedUrl, '?', failedUrl).toLowerCase(Locale.ROOT);
        boolean parsingError = error.a().startsWith("ERROR_CODE_PARSING_");
        long resumeAt = 0L;
        // A parsing failure on a stream that is not marked as HLS is retried as HLS.
        if (!forceHls && parsingError && !StringsKt.endsWith(lowerPath, ".m3u8", false)) {
            // On-demand items resume at the current position while live ones restart from 0.
            // extensionSwapTried is passed through unchanged, so the HLS retry does not use up the
            // live swap.
            if (!isLive) {
                e0_2 currentPlayer = this.player;
                if (currentPlayer == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("player");
                    throw null;
                }
                long position = currentPlayer.k();
                if (position >= 0L) {
                    resumeAt = position;
                }
            }
            playUrl(resumeAt, true, failedUrl, extensionSwapTried);
            return;
        }
        // Live streams get one retry with the .m3u8 / .ts extension swapped.
        if (isLive && !extensionSwapTried) {
            int queryStart = StringsKt.indexOf(failedUrl, '?', 0, false);
            String path = queryStart >= 0 ? failedUrl.substring(0, queryStart) : failedUrl;
            String query = queryStart >= 0 ? failedUrl.substring(queryStart) : "";
            String lowerBase = path.toLowerCase(Locale.ROOT);
            String swappedUrl;
            if (StringsKt.endsWith(lowerBase, ".m3u8", false)) {
                swappedUrl = StringsKt.dropLast(path, 5) + ".ts" + query;
            } else if (StringsKt.endsWith(lowerBase, ".ts", false)) {
                swappedUrl = StringsKt.dropLast(path, 3) + ".m3u8" + query;
            } else {
                swappedUrl = null;
            }
            if (swappedUrl != null) {
                playUrl$default(this, 0L, swappedUrl, 2);
                return;
            }
        }
        // Setting errorCodeName is what switches the play/pause and confirm keys in onKeyDown into
        // retry mode.
        errorCodeName = error.a();
        Throwable cause = error.getCause();
        // Only the cause's simple class name is kept, and it gets its own line in the panel only
        // when non-blank.
        errorCauseName = cause != null ? cause.getClass().getSimpleName() : null;
        View progressLocal = this.progress;
        if (progressLocal == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progress");
            throw null;
        }
        progressLocal.setVisibility(View.GONE);
        TextView errorLabel = errorView;
        if (errorLabel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("errorView");
            throw null;
        }
        StringBuilder message = new StringBuilder();
        message.append(error.a());
        String causeName = errorCauseName;
        if (causeName != null && !StringsKt.isBlank(causeName)) {
            message.append("\n");
            message.append(errorCauseName);
        }
        errorLabel.setText(message.append("\n\nPress OK to retry \u2022 Back to exit").toString());
        errorLabel.setVisibility(View.VISIBLE);
    }

    /**
     * Tracks callback; it ends by rebuilding the controls once the overlay exists, so the audio
     * button label follows the current selection.
     */
    @Override
    public final void m(d1_2 tracks) {
        ImmutableList groups = tracks.a;
        int groupCount = groups.size();
        for (int groupIndex = 0; groupIndex < groupCount; groupIndex++) {
            c1_2 group = (c1_2) groups.get(groupIndex);
            int trackCount = group.a;
            for (int trackIndex = 0; trackIndex < trackCount; trackIndex++) {
                if (group.e[trackIndex]) {
                    q_2 format = group.b.d[trackIndex];
                    String mimeType = format.p;
                    if (mimeType == null) {
                        mimeType = "";
                    }
                    if (!mimeType.startsWith("video/")) {
                        mimeType.startsWith("audio/");
                    }
                }
            }
        }
        e0_2 currentPlayer = this.player;
        if (currentPlayer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("player");
            throw null;
        }
        ImmutableList currentGroups = currentPlayer.n().a;
        if (!currentGroups.isEmpty()) {
            int currentCount = currentGroups.size();
            textSearch:
            for (int groupIndex = 0; groupIndex < currentCount; groupIndex++) {
                c1_2 group = (c1_2) currentGroups.get(groupIndex);
                int trackCount = group.a;
                for (int trackIndex = 0; trackIndex < trackCount; trackIndex++) {
                    if (group.e[trackIndex]) {
                        String mimeType = group.b.d[trackIndex].p;
                        if (mimeType == null) {
                            mimeType = "";
                        }
                        if (mimeType.startsWith("text/")) {
                            break textSearch;
                        }
                    }
                }
            }
        }
        if (controlsOverlay != null) {
            rebuildControls();
        }
    }

    /**
     * Same result as the Back key in onKeyDown: finishing with no action name.
     */
    @Override
    public final void onBackPressed() {
        finishWithResult(null);
    }

    /**
     * The Intent supplies urls, titles, ids, isLive, progressKey, startPositionMs, aspectMode and
     * initialIndex; missing lists become empty, a negative start becomes 0 and a blank aspect
     * becomes "contain".
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ArrayList<String> urlExtra = getIntent().getStringArrayListExtra("urls");
        urls = urlExtra == null ? new ArrayList<>() : urlExtra;
        ArrayList<String> titleExtra = getIntent().getStringArrayListExtra("titles");
        titles = titleExtra == null ? new ArrayList<>() : titleExtra;
        ArrayList<String> idExtra = getIntent().getStringArrayListExtra("ids");
        ids = idExtra == null ? new ArrayList<>() : idExtra;
        isLive = getIntent().getBooleanExtra("isLive", false);
        String keyExtra = getIntent().getStringExtra("progressKey");
        progressKey = keyExtra == null ? "" : keyExtra;
        long startExtra = getIntent().getLongExtra("startPositionMs", 0L);
        startPositionMs = startExtra >= 0L ? startExtra : 0L;
        String aspectExtra = getIntent().getStringExtra("aspectMode");
        String cleanAspect = aspectExtra != null ? StringsKt.trim(aspectExtra).toString() : null;
        if (cleanAspect == null) {
            cleanAspect = "";
        }
        this.aspectMode = cleanAspect.length() == 0 ? "contain" : cleanAspect;
        // With nothing to play, the caller gets RESULT_CANCELED with no data, and no views or
        // player are created.
        if (urls.isEmpty()) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        int initialIndex = getIntent().getIntExtra("initialIndex", 0);
        currentIndex = o3.c_2.e(initialIndex, urls.size() - 1);
        focusedControl = 1;
        // The window flag keeps the display awake for the whole activity, alongside
        // setKeepScreenOn on the surface.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().getDecorView().setSystemUiVisibility(MainActivity.IMMERSIVE_FLAGS);
        // Children are added back to front, so the video surface sits at the bottom and the error
        // panel, added last, draws over the controls overlay.
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(-16777216);
        g0_2 surface = new g0_2(this);
        // The built-in controller and focus are turned off; all key handling happens in onKeyDown.
        surface.setUseController(false);
        surface.setShowBuffering(0);
        surface.setKeepContentOnPlayerReset(true);
        surface.setKeepScreenOn(true);
        surface.setFocusable(false);
        surface.setFocusableInTouchMode(false);
        String mode = this.aspectMode;
        surface.setResizeMode(Intrinsics.areEqual(mode, "cover") ? RESIZE_FILL : Intrinsics.areEqual(mode, "stretch") ? RESIZE_STRETCH : RESIZE_FIT);
        playerView = surface;
        root.addView(surface, new FrameLayout.LayoutParams(-1, -1));
        ProgressBar spinner = new ProgressBar(this);
        spinner.setIndeterminate(true);
        this.progress = spinner;
        FrameLayout.LayoutParams spinnerParams = new FrameLayout.LayoutParams(dpToPx(72), dpToPx(72));
        spinnerParams.gravity = 17;
        root.addView(spinner, spinnerParams);
        TextView titleLabel = new TextView(this);
        titleLabel.setTextColor(-1);
        titleLabel.setBackgroundColor(-1728053248);
        titleLabel.setTextSize(18.0F);
        titleLabel.setPadding(dpToPx(22), dpToPx(12), dpToPx(22), dpToPx(12));
        titleLabel.setMaxLines(1);
        titleLabel.setVisibility(View.GONE);
        titleView = titleLabel;
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(-2, -2);
        titleParams.gravity = 8388659;
        titleParams.leftMargin = dpToPx(24);
        titleParams.topMargin = dpToPx(24);
        titleParams.rightMargin = dpToPx(24);
        root.addView(titleLabel, titleParams);
        LinearLayout overlay = new LinearLayout(this);
        overlay.setOrientation(1);
        overlay.setGravity(1);
        overlay.setPadding(dpToPx(28), dpToPx(18), dpToPx(28), dpToPx(22));
        overlay.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{301989888, -436207616}));
        this.controlsOverlay = overlay;
        TextView nowPlaying = new TextView(this);
        nowPlaying.setTag("nowPlaying");
        nowPlaying.setTextColor(-1);
        nowPlaying.setTextSize(18.0F);
        nowPlaying.setGravity(17);
        nowPlaying.setPadding(dpToPx(12), 0, dpToPx(12), dpToPx(12));
        nowPlaying.setMaxLines(1);
        overlay.addView(nowPlaying, new LinearLayout.LayoutParams(-1, -2));
        // The time label and seek bar exist only for on-demand items, which is why updateSeekBar
        // checks for them before use.
        if (!isLive) {
            TextView time = new TextView(this);
            time.setTextColor(-2562317);
            time.setTextSize(14.0F);
            time.setGravity(17);
            time.setText("00:00 / 00:00");
            time.setPadding(dpToPx(8), 0, dpToPx(8), dpToPx(2));
            timeView = time;
            overlay.addView(time, new LinearLayout.LayoutParams(-1, -2));
            SeekBar bar = new SeekBar(this);
            bar.setMax(1000);
            bar.setProgress(0);
            bar.setFocusable(false);
            bar.setFocusableInTouchMode(false);
            bar.setAlpha(0.88F);
            bar.setPadding(dpToPx(18), 0, dpToPx(18), dpToPx(6));
            seekBar = bar;
            overlay.addView(bar, new LinearLayout.LayoutParams(-1, dpToPx(36)));
        }
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(0);
        row.setGravity(17);
        controlsRow = row;
        overlay.addView(row, new LinearLayout.LayoutParams(-1, -2));
        FrameLayout.LayoutParams overlayParams = new FrameLayout.LayoutParams(-1, -2);
        overlayParams.gravity = 80;
        root.addView(overlay, overlayParams);
        // Runs before the player exists, so the first layout shows the Play label and "Audio";
        // later player callbacks and showControls rebuild it.
        rebuildControls();
        TextView errorLabel = new TextView(this);
        errorLabel.setTextColor(-1);
        errorLabel.setBackgroundColor(-585820899);
        errorLabel.setTextSize(18.0F);
        errorLabel.setGravity(17);
        errorLabel.setPadding(dpToPx(28), dpToPx(24), dpToPx(28), dpToPx(24));
        errorLabel.setVisibility(View.GONE);
        errorView = errorLabel;
        FrameLayout.LayoutParams errorParams = new FrameLayout.LayoutParams(-2, -2);
        errorParams.gravity = 17;
        errorParams.leftMargin = dpToPx(80);
        errorParams.rightMargin = dpToPx(80);
        root.addView(errorLabel, errorParams);
        setContentView(root);
        i_2 renderersFactory = new i_2(this);
        renderersFactory.b = true;
        renderersFactory.a = 2;
        f_2 httpFactory = new f_2(1);
        httpFactory.n = "DaltaRen/1.0";
        httpFactory.l = true;
        httpFactory.c(MapsKt.mapOf(new Pair("Accept", "*/*"), new Pair("Connection", "close")));
        f0_2 dataSourceFactory = new f0_2(this, httpFactory);
        p_2 mediaSourceFactory = new p_2(this);
        mediaSourceFactory.b = dataSourceFactory;
        o factoryLoader = mediaSourceFactory.a;
        if (dataSourceFactory != factoryLoader.d) {
            factoryLoader.d = dataSourceFactory;
            factoryLoader.b.clear();
            factoryLoader.c.clear();
        }
        m0.n_2 playerBuilder = new m0.n_2(this, renderersFactory);
        f0.i_2.t(!playerBuilder.y);
        playerBuilder.d = new m_2(0, mediaSourceFactory);
        f0.i_2.t(!playerBuilder.y);
        playerBuilder.y = true;
        (this.player = new e0_2(playerBuilder)).M(new e0.d_2(3), true);
        e0_2 createdPlayer = this.player;
        createdPlayer.m.a(this);
        n0.e_2 analytics = createdPlayer.s;
        analytics.f.a(this);
        surface.setPlayer(createdPlayer);
        // Mask 14 keeps startPositionMs and loads urls[currentIndex] with both retry flags
        // cleared; showControls(true) then opens the overlay with focus on index 1.
        playUrl$default(this, startPositionMs, null, 14);
        showControls(true);
    }

    /**
     * Progress is saved while the player still exists, and every handler post, including both
     * tickers and hideControlsTask, is removed before the player is detached from the surface and
     * torn down.
     */
    @Override
    public final void onDestroy() {
        savePlaybackProgress();
        handler.removeCallbacksAndMessages(null);
        if (this.player != null) {
            g0_2 surface = playerView;
            if (surface == null) {
                Intrinsics.throwUninitializedPropertyAccessException("playerView");
                throw null;
            }
            surface.setPlayer(null);
            e0_2 currentPlayer = this.player;
            currentPlayer.F(this);
            currentPlayer.Y();
            currentPlayer.s.f.e(this);
            currentPlayer.E();
        }
        super.onDestroy();
    }

    /**
     * Back always finishes with no action. The other keys either act directly and return, or, for
     * the confirm keys, break out of the switch into the shared handling below; unhandled keys go
     * to the superclass.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult(null);
            return true;
        }
        long resumeAt = 0L;
        switch (keyCode) {
            // While an error is shown this key retries, resuming on-demand items at the current
            // position. Afterwards on-demand items get focus reset to play/pause, while live
            // channels keep their current focus.
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                if (errorCodeName != null) {
                    if (!isLive) {
                        e0_2 currentPlayer = this.player;
                        if (currentPlayer == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("player");
                            throw null;
                        }
                        long position = currentPlayer.k();
                        if (position >= 0L) {
                            resumeAt = position;
                        }
                    }
                    playUrl$default(this, resumeAt, null, 14);
                } else {
                    togglePlayPause();
                }
                showControls(!isLive);
                return true;
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                if (!isLive) {
                    seekBy(-TEN_SECONDS_MS);
                }
                showControls(false);
                return true;
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                if (!isLive) {
                    seekBy(TEN_SECONDS_MS);
                }
                showControls(false);
                return true;
            // On live lists up and down change channel; on-demand they move focus between the seek
            // bar and the button row.
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_PAGE_UP:
                if (isLive) {
                    switchChannel(-1);
                    return true;
                }
                seekBarFocused = true;
                showControls(false);
                updateSeekBar();
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_PAGE_DOWN:
                if (isLive) {
                    switchChannel(1);
                    return true;
                }
                seekBarFocused = false;
                showControls(false);
                updateSeekBar();
                return true;
            // Checked in order: with visible controls and the seek bar focused it seeks; with
            // visible controls it moves button focus; with hidden controls on-demand items seek
            // and live ones just show the controls with focus reset.
            case KeyEvent.KEYCODE_DPAD_LEFT: {
                boolean visible = controlsVisible;
                if (visible && !isLive && seekBarFocused) {
                    seekBy(-TEN_SECONDS_MS);
                    showControls(false);
                    return true;
                }
                if (visible) {
                    moveFocus(-1);
                    return true;
                }
                if (!isLive) {
                    seekBy(-TEN_SECONDS_MS);
                    showControls(false);
                    return true;
                }
                showControls(true);
                return true;
            }
            // Mirror of the left key, with a forward seek and the next button.
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                boolean visible = controlsVisible;
                if (visible && !isLive && seekBarFocused) {
                    seekBy(TEN_SECONDS_MS);
                    showControls(false);
                    return true;
                }
                if (visible) {
                    moveFocus(1);
                    return true;
                }
                if (!isLive) {
                    seekBy(TEN_SECONDS_MS);
                    showControls(false);
                    return true;
                }
                showControls(true);
                return true;
            }
            // These four keys share the handler after the switch.
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_BUTTON_A:
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        // Confirm keys: retry after an error, reveal the controls, or activate the focused control.
        if (errorCodeName != null) {
            if (!isLive) {
                e0_2 currentPlayer = this.player;
                if (currentPlayer == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("player");
                    throw null;
                }
                long position = currentPlayer.k();
                if (position >= 0L) {
                    resumeAt = position;
                }
            }
            // Mask 14 reloads urls[currentIndex] from resumeAt with both retry flags cleared, so a
            // swapped live URL is replaced by the listed one and all recoveries become available
            // again.
            playUrl$default(this, resumeAt, null, 14);
            showControls(true);
            return true;
        }
        // A confirm press on hidden controls only reveals them; a second press activates the
        // focused button.
        if (!controlsVisible) {
            showControls(true);
            return true;
        }
        int focused = focusedControl;
        // Indices follow the label order rebuildControls builds for each mode; changing either
        // list means changing this dispatch too.
        if (isLive) {
            if (focused == 0) {
                switchChannel(-1);
            } else if (focused == 1) {
                finishWithResult("channelsList");
            } else if (focused == 2) {
                cycleAspectMode();
            } else if (focused == 3) {
                finishWithResult("multiScreen");
            } else if (focused == 4) {
                switchChannel(1);
            }
        } else if (focused == 0) {
            seekBy(-TEN_SECONDS_MS);
        } else if (focused == 1) {
            togglePlayPause();
        } else if (focused == 2) {
            List tracks = getAudioTracks();
            // Cycles to the option after the flagged one, wrapping around: with three options and
            // the third flagged, (2 + 1) % 3 selects the first; with none flagged the first is
            // chosen. Nothing happens with fewer than two options.
            if (tracks.size() >= 2) {
                int selectedIndex = -1;
                int position = 0;
                for (TvTrackOption option : (List<TvTrackOption>) tracks) {
                    if (option.group.e[option.trackIndex]) {
                        selectedIndex = position;
                        break;
                    }
                    position++;
                }
                TvTrackOption next = (TvTrackOption) tracks.get((selectedIndex < 0 ? 0 : selectedIndex + 1) % tracks.size());
                e0_2 currentPlayer = this.player;
                if (currentPlayer == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("player");
                    throw null;
                }
                // New parameters are derived from the current u() value rather than built fresh,
                // and the controls are rebuilt afterwards so the audio label can follow the
                // change.
                z0.k_2 parameters = (z0.k_2) currentPlayer.u();
                z0.j_2 parametersBuilder = new z0.j_2(parameters);
                parametersBuilder.i(1, false);
                parametersBuilder.e(new y0_2(next.group.b, ImmutableList.of(next.trackIndex)));
                currentPlayer.R(parametersBuilder.a());
                rebuildControls();
            }
        } else if (focused == 3) {
            cycleAspectMode();
        } else if (focused == 4) {
            seekBy(TEN_SECONDS_MS);
        }
        // Skipped after finishWithResult, so an activity that is finishing does not repost the
        // overlay timers.
        if (!isFinishing()) {
            showControls(false);
        }
        return true;
    }

    @Override
    public final void onPause() {
        // Records q() before P(false), so onResume restarts only when that value was true;
        // progress is saved here as well as in onStop and onDestroy.
        e0_2 currentPlayer = this.player;
        if (currentPlayer != null) {
            wasPlaying = currentPlayer.q();
            savePlaybackProgress();
            currentPlayer.P(false);
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        // The flag is cleared before restarting, so a later resume without an intervening pause
        // does not restart playback again.
        super.onResume();
        if (this.player != null && wasPlaying && !isFinishing()) {
            wasPlaying = false;
            this.player.P(true);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // progressTicker is first posted 5 s after each start and removed in onStop, so it is
        // pending only while the activity is started.
        handler.postDelayed(progressTicker, 5000L);
    }

    @Override
    public final void onStop() {
        handler.removeCallbacks(progressTicker);
        savePlaybackProgress();
        super.onStop();
    }

    /**
     * Re-applies the immersive flags set in onCreate each time the window regains focus.
     */
    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(MainActivity.IMMERSIVE_FLAGS);
        }
    }

    /**
     * State callback. State 4 marks the item as ended, and for on-demand items that finishes the
     * activity so the caller gets ended=true; live streams stay open. The spinner is shown only
     * for state 2, and the controls are rebuilt so the play/pause label follows.
     */
    @Override
    public final void x(int playbackState) {
        boolean reachedEnd = playbackState == 4;
        ended = reachedEnd;
        if (reachedEnd && !isLive && !isFinishing()) {
            finishWithResult(null);
            return;
        }
        View progressLocal = this.progress;
        if (progressLocal == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progress");
            throw null;
        }
        progressLocal.setVisibility(playbackState != 2 ? View.GONE : View.VISIBLE);
        if (controlsOverlay != null) {
            rebuildControls();
        }
    }

    @Override
    public final void y(n0.a_2 eventTime, String name) {
        // Nothing to handle for this analytics event.
    }

    /**
     * An unchecked generic cast lets a checked exception be thrown from a method that declares
     * none; the RuntimeException return type only lets callers write throw sneakyThrow(...), and
     * it never returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
