/*
 * Checks device queries, window calls, external-player and settings launches, and TaskDispatcher's
 * main-thread delivery through the activity's channel. Each test sets Robolectric shadow state,
 * such as manufacturer, UI mode, system features, secure settings, package info, network
 * capabilities and resolvable activities. It then compares the reply envelope, a JSON array
 * holding the value, with what that state should produce.
 */
package com.daltaren.bum_player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.UiModeManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.provider.Settings;

import android.os.Looper;

import app.background.TaskDispatcher;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSigningInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceChannelTest {
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    private String call(String method, String json) throws Exception {
        return AppLauncher.call(activity, method, json);
    }

    private void makeTelevision() {
        shadowOf(activity.getSystemService(UiModeManager.class)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
    }

    @Test
    public void deviceQueries() throws Exception {
        // The manufacturer alone is not enough; this TV-device query answers true only once the UI
        // mode is also television.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Amazon");
        assertEquals("[false]", call("isAmazonFireTv", null));
        shadowOf(activity.getPackageManager()).setSystemFeature("android.software.picture_in_picture", true);
        assertEquals("[true]", call("supportsPictureInPicture", null));
        makeTelevision();
        assertEquals("[true]", call("isAmazonFireTv", null));
        // In television mode picture-in-picture is reported unsupported even though the system
        // feature is still present.
        assertEquals("[false]", call("supportsPictureInPicture", null));
        assertEquals("[\"1.0.0 (1)\"]", call("getAppVersion", null));

        // A blank android_id gives a null seed.
        Settings.Secure.putString(activity.getContentResolver(), "android_id", "  ");
        assertEquals("[null]", call("getDeviceIdentitySeed", null));
        // The id is trimmed, and the seed is the id, a colon, and the lowercase hex SHA-256 of the
        // signing certificate, computed the same way below.
        Settings.Secure.putString(activity.getContentResolver(), "android_id", " a1b2 ");
        byte[] certificate = {1, 2, 3};
        SigningInfo signingInfo = Shadow.newInstanceOf(SigningInfo.class);
        ((ShadowSigningInfo) Shadow.extract(signingInfo)).setSignatures(new Signature[]{new Signature(certificate)});
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        info.signingInfo = signingInfo;
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(certificate)) hex.append(String.format("%02x", b));
        assertEquals("[\"a1b2:" + hex + "\"]", call("getDeviceIdentitySeed", null));

        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        // There is no VPN until the active network's capabilities gain the VPN transport.
        assertEquals("[false]", call("isVpnActive", null));
        NetworkCapabilities vpn = ShadowNetworkCapabilities.newInstance();
        shadowOf(vpn).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), vpn);
        assertEquals("[true]", call("isVpnActive", null));
        // An unknown method gets a null reply rather than an error envelope. A call that never
        // answered would instead return AppLauncher's no-reply marker.
        assertNull(call("noSuchMethod", null));
    }

    @Test
    public void windowCalls() throws Exception {
        shadowOf(activity.getPackageManager()).setSystemFeature("android.software.picture_in_picture", true);
        assertEquals("[true]", call("enterPictureInPicture", null));
        assertTrue(activity.isInPictureInPictureMode());
        // With no argument, setImmersive turns immersive mode on and sets the decor view's system
        // UI visibility to 5894; "false" clears it to 0.
        assertEquals("[true]", call("setImmersive", null));
        assertEquals(5894, activity.getWindow().getDecorView().getSystemUiVisibility());
        assertEquals("[true]", call("setImmersive", "false"));
        assertEquals(0, activity.getWindow().getDecorView().getSystemUiVisibility());
        // setKeepScreenOn toggles window flag bit 128. Unlike setImmersive, a missing argument
        // counts as off.
        assertEquals("[true]", call("setKeepScreenOn", "true"));
        assertEquals(128, activity.getWindow().getAttributes().flags & 128);
        assertEquals("[true]", call("setKeepScreenOn", null));
        assertEquals(0, activity.getWindow().getAttributes().flags & 128);
    }

    /**
     * Makes the shadow package manager resolve intent to an activity of the given package and
     * label.
     */
    private void addApp(Intent intent, String packageName, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        info.nonLocalizedLabel = label;
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void externalPlayersAndSettings() throws Exception {
        // With no app able to handle video, the call answers the external_player error.
        assertEquals("[\"external_player\",\"No app can play this video.\",null]",
                call("openExternalVideoPlayer", "{\"url\": \"http://tv/1.ts\"}"));
        Intent video = new Intent(Intent.ACTION_VIEW).setType("video/*");
        addApp(video, "org.vlc", "vlc");
        addApp(video, activity.getPackageName(), "DaltaRen");
        addApp(video, "com.mx", "MX Player");
        // The app's own package is left out, and the remaining apps are ordered by label.
        assertEquals("[[{\"label\":\"MX Player\",\"package\":\"com.mx\"},{\"label\":\"vlc\",\"package\":\"org.vlc\"}]]",
                call("getExternalVideoPlayers", null));

        // Opening a chosen player needs an activity that resolves the exact view intent with data,
        // type and package. The started intent keeps the package and carries the title as
        // EXTRA_TITLE.
        addApp(new Intent(Intent.ACTION_VIEW).setDataAndType(android.net.Uri.parse("http://tv/1.ts"), "video/*")
                .setPackage("org.vlc"), "org.vlc", "vlc");
        assertEquals("[true]", call("openExternalVideoPlayer",
                "{\"url\": \"http://tv/1.ts\", \"package\": \"org.vlc\", \"title\": \"News\"}"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("org.vlc", started.getPackage());
        assertEquals("News", started.getStringExtra(Intent.EXTRA_TITLE));

        // From here startActivity fails for intents that nothing resolves, so openVpnSettings
        // answers true only because a settings activity is registered. It opens the general
        // settings action.
        shadowOf(activity.getApplication()).checkActivities(true);
        addApp(new Intent("android.settings.SETTINGS"), "com.android.settings", "Settings");
        assertEquals("[true]", call("openVpnSettings", null));
        assertEquals("android.settings.SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void mainThreadDispatcherAnswersOnTheMainLooper() throws Exception {
        List<String> replies = new ArrayList<>();
        // The first dispatcher collects replies into the list; the one built from it on the worker
        // thread is the form used off the main thread.
        TaskDispatcher channel = new TaskDispatcher(2, activity.flutterEngine, (app.reply.ResultSink) replies::add);
        Thread storage = new Thread(() -> {
            TaskDispatcher mainThread = new TaskDispatcher(channel);
            mainThread.emit(5);
            mainThread.dispatch("code", "message", null);
            mainThread.notifyComplete();
        });
        storage.start();
        storage.join();
        // Nothing has arrived yet because the worker's replies are posted to the main looper.
        assertTrue(replies.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, replies arrive in call order. They are the emitted value as a success
        // envelope, the error as code, message and null details, and notifyComplete as a null
        // reply.
        assertEquals(Arrays.asList("[5]", "[\"code\",\"message\",null]", null), replies);
    }
}
