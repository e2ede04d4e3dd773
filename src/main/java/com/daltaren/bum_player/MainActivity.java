/*
 * Hosts the app's Flutter engine and answers its native requests: onCreate builds the
 * embedded-player registry, then installs NativeChannelHandler on the engine, and the public
 * helpers serve the requests. Screens started for a result answer through onActivityResult, which
 * needs the matching pending callback to be stored before the launch. Each callback is cleared
 * before it is answered, so a late or repeated result finds null and is dropped. Answers go to a
 * TaskDispatcher, either as a value through emit or as an error through dispatch.
 */
package com.daltaren.bum_player;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import app.background.TaskDispatcher;
import app.engine.EngineHost;
import app.platform.channel.NativeChannelHandler;
import app.player.EmbeddedTvPlayers;
import app.task.MapEntryComparator;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

/**
 * The app's start: hosts the Flutter engine, whose method channel is answered by
 * NativeChannelHandler, and the embedded players drawn over the Flutter view.
 */
public class MainActivity extends Activity {
    /**
     * Request code of the document-tree chooser; onActivityResult turns its result into a "saf:"
     * target.
     */
    public static final int FOLDER_REQUEST_CODE = 9053;
    /** Full screen with the system bars hidden until a swipe shows them for a moment. */
    public static final int IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    /**
     * Request code whose result becomes the picker's map of selection, position and end state.
     */
    public final int pickerRequestCode = 9052;
    public final EngineHost flutterEngine = new EngineHost();
    /**
     * Callback of an outstanding picker launch; it is emptied when its result arrives, so it is
     * answered only once.
     */
    public TaskDispatcher pendingPickerCallback;
    public TaskDispatcher pendingFolderCallback;
    /**
     * Set in onCreate and null before then.
     */
    public EmbeddedTvPlayers embeddedTvPlayers;

    /** Lower-case hex SHA-256 of the file's bytes. */
    public static String sha256Hex(File file) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        try (InputStream input = new FileInputStream(file)) {
            // Reads in 64 KiB blocks, so a large recording is hashed without being held in memory;
            // read returns -1 only at the end of the file.
            byte[] buffer = new byte[65536];
            for (int read; (read = input.read(buffer)) >= 0; ) {
                digest.update(buffer, 0, read);
            }
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            // Each of the 32 digest bytes becomes two digits, so the result always has 64
            // characters; the 0xff mask turns byte -1 into "ff" rather than a sign-extended value.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the handler is installed, so the registry already exists when the handler
        // is first given this activity.
        embeddedTvPlayers = new EmbeddedTvPlayers(this);
        flutterEngine.setMethodCallHandler(new NativeChannelHandler(0, this));
    }

    public boolean isTelevision() {
        UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        // True only in television mode; phone, car, desk and watch modes all give false.
        return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /** Hides the system bars with the flags the TV player uses, or shows them again. */
    public void setImmersiveMode(boolean immersive) {
        // 0 clears every flag, so the bars come back and the layout no longer extends beneath
        // them.
        getWindow().getDecorView().setSystemUiVisibility(immersive ? IMMERSIVE_FLAGS : 0);
    }

    /** Other apps that view video, as maps of "label" and "package", sorted by label. */
    public List<Map> listVideoPlayers() {
        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> handlers = packageManager.queryIntentActivities(
                new Intent(Intent.ACTION_VIEW).setType("video/*"), 0);
        ArrayList<Map> players = new ArrayList<>();
        for (ResolveInfo handler : handlers) {
            String packageName = handler.activityInfo.packageName;
            // This app's own activities are skipped, so only other players are offered.
            if (!packageName.equals(getPackageName())) {
                players.add(MapsKt.mapOf(new Pair("label", handler.loadLabel(packageManager).toString()),
                        new Pair("package", packageName)));
            }
        }
        players.sort(new MapEntryComparator(0));
        return players;
    }

    /** Opens the map's "url" in another app (its "package" when given), answering true. */
    public void openExternalVideo(Object arguments, TaskDispatcher result) {
        // Any non-Map argument acts as an empty map, leaving url, package and title all null.
        Map args = arguments instanceof Map ? (Map) arguments : null;
        Object url = args != null ? args.get("url") : null;
        Object packageName = args != null ? args.get("package") : null;
        Object title = args != null ? args.get("title") : null;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(Uri.parse(url == null ? "" : url.toString()), "video/*");
            // A blank package such as "  " is ignored, so any matching app may open the video.
            if (packageName != null && !StringsKt.isBlank(packageName.toString())) {
                intent.setPackage(packageName.toString());
            }
            if (title != null) {
                intent.putExtra(Intent.EXTRA_TITLE, title.toString());
            }
            // With no matching activity nothing is started, and the failure is answered with code
            // "external_player" and this message.
            if (intent.resolveActivity(getPackageManager()) == null) {
                throw new ActivityNotFoundException("No app can play this video.");
            }
            startActivity(intent);
            // True is sent only after startActivity returns without throwing.
            result.emit(Boolean.TRUE);
        } catch (Exception e) {
            // Any exception from parsing, resolving or starting is answered with its message and
            // null details.
            result.dispatch("external_player", e.getMessage(), null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == pickerRequestCode) {
            TaskDispatcher callback = pendingPickerCallback;
            // The field is cleared before the answer, so a second result with this code finds null
            // and is ignored.
            pendingPickerCallback = null;
            if (callback != null) {
                // A cancel, or a result with no data, answers null; otherwise absent extras become
                // null strings, 0 for both times and false for ended.
                callback.emit(resultCode != RESULT_OK || data == null ? null : MapsKt.mapOf(
                        new Pair("selectedId", data.getStringExtra("selectedId")),
                        new Pair("positionMs", data.getLongExtra("positionMs", 0L)),
                        new Pair("durationMs", data.getLongExtra("durationMs", 0L)),
                        new Pair("ended", data.getBooleanExtra("ended", false)),
                        new Pair("errorCodeName", data.getStringExtra("errorCodeName")),
                        new Pair("action", data.getStringExtra("action"))));
            }
        } else if (requestCode == FOLDER_REQUEST_CODE) {
            TaskDispatcher callback = pendingFolderCallback;
            pendingFolderCallback = null;
            Uri tree = resultCode == RESULT_OK && data != null ? data.getData() : null;
            // The field has already been cleared, so a dismissed chooser also leaves no callback
            // behind.
            if (callback == null) {
                return;
            }
            if (tree == null) {
                callback.emit(null);
                return;
            }
            // Persisting the read and write grant keeps the tree usable across restarts;
            // SafFiles.isTreeAccessible looks for this write grant.
            getContentResolver().takePersistableUriPermission(tree,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // The tree uri follows "saf:", the prefix that RecordingRequest removes with
            // substring(4).
            callback.emit("saf:" + tree);
        }
    }
}
