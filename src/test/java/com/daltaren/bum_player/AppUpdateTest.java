/*
 * Exercises the installAppUpdate channel call against a local HTTPS server that serves a fixed APK
 * body. It checks source validation, the install-permission prompt, download verification and
 * reuse of the cached file. start builds a self-signed TLS context, installs it as the
 * process-wide default HttpsURLConnection factory, and starts the server before the activity. stop
 * shuts the server down and restores the old factory, so the swapped factory does not outlive the
 * test. The requests counter shows whether a call reached the network, and status lets a test
 * switch the server to an error reply.
 */
package com.daltaren.bum_player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.concurrent.atomic.AtomicInteger;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    private static final String PATH = "/downloads/daltaren-android.apk";
    private static final byte[] APK = "PK apk body".getBytes();
    /**
     * Atomic because the server's handler thread increments it while the test thread reads it.
     */
    private final AtomicInteger requests = new AtomicInteger();
    /**
     * Volatile so a value set by the test thread is seen by the server thread on the next request.
     */
    private volatile int status = 200;
    private HttpsServer server;
    private SSLSocketFactory oldFactory;
    private String url;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        // The temp file is deleted at once and only its unique name is kept, so keytool creates
        // the keystore there instead of finding an empty file at that path.
        File keys = File.createTempFile("update", ".p12");
        keys.delete();
        keys.deleteOnExit();
        // The certificate's SAN names the host used in url, so the client's hostname check can
        // pass even though the server listens on 127.0.0.1.
        new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "EC",
                "-alias", "u", "-dname", "CN=updates.example", "-ext", "SAN=dns:updates.example",
                "-keystore", keys.getPath(), "-storepass", "secret").inheritIO().start().waitFor();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keys)) {
            store.load(in, "secret".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(store, "secret".toCharArray());
        // The same store serves as key and trust material, so the client trusts the freshly
        // generated self-signed certificate.
        TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX");
        tmf.init(store);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        // Kept so stop can put the process-wide default back after the test.
        oldFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        // Port 0 lets the system pick a free port, and url is built from the port actually bound.
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        url = "https://updates.example:" + server.getAddress().getPort() + PATH;
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        // Every request gets the same body whatever the status, so an error status still sends
        // bytes.
        server.createContext(PATH, exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(status, APK.length);
            exchange.getResponseBody().write(APK);
            exchange.close();
        });
        server.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop(0);
        HttpsURLConnection.setDefaultSSLSocketFactory(oldFactory);
    }

    /**
     * Arguments are concatenated into JSON without escaping, so apkUrl and sha must not contain
     * quotes or backslashes.
     */
    private String install(String apkUrl, String sha) throws Exception {
        return AppLauncher.await(AppLauncher.send(activity, "installAppUpdate",
                "{\"apkUrl\":\"" + apkUrl + "\",\"sha256\":\"" + sha + "\"}"), 10000);
    }

    /**
     * Lowercase hex of the SHA-256 digest, 64 characters long.
     */
    private static String sha(byte[] bytes) throws Exception {
        return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(bytes));
    }

    private void permit(boolean allowed) {
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(allowed);
    }

    @Test
    public void rejectsOtherSourcesAndAsksForInstallPermission() throws Exception {
        String good = sha(APK);
        String invalid = "[\"invalid_update\",\"Invalid DaltaRen update source.\",null]";
        // Each of these four calls changes one part of an otherwise valid request: the scheme, the
        // host, the path, or a non-hex first checksum character. Each is refused with the same
        // envelope of code, message and null details.
        assertEquals(invalid, install(url.replace("https:", "http:"), good));
        assertEquals(invalid, install(url.replace("updates.example", "127.0.0.1"), good));
        assertEquals(invalid, install(url.replace(".apk", "-old.apk"), good));
        assertEquals(invalid, install(url, "g" + good.substring(1)));
        // With installs not allowed, a valid request answers permission_required and opens the
        // unknown-sources settings screen for this package. An upper-case checksum passes
        // validation here.
        permit(false);
        assertEquals("[\"permission_required\"]", install(url, good.toUpperCase()));
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", settings.getAction());
        assertEquals("package:com.daltaren.bum_player", settings.getDataString());
        // No request reached the server, so validation and the permission check both happen before
        // any download.
        assertEquals(0, requests.get());
    }

    @Test
    public void downloadsChecksAndOpensTheInstallerThenReusesTheCachedFile() throws Exception {
        permit(true);
        File apk = new File(activity.getCacheDir(), "updates/daltaren-update.apk");
        // The first of two identical calls downloads. The second answers the same while the
        // request count stays at 1, so the verified file in the cache is reused.
        for (int call = 0; call < 2; call++) {
            assertEquals("[\"installer_opened\"]", install(url, sha(APK)));
            Intent installer = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, installer.getAction());
            // The installer gets a content URI from the app's file provider with read permission
            // granted, and the same bytes are readable through the content resolver.
            assertEquals("content://com.daltaren.bum_player.fileprovider/cache/updates/daltaren-update.apk",
                    installer.getDataString());
            assertEquals("application/vnd.android.package-archive", installer.getType());
            assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION,
                    installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
            assertEquals(new String(APK), new String(Files.readAllBytes(apk.toPath())));
            try (InputStream served = activity.getContentResolver().openInputStream(installer.getData())) {
                assertEquals(new String(APK), new String(served.readAllBytes()));
            }
            assertEquals(1, requests.get());
        }
    }

    @Test
    public void failedDownloadsAnswerDownloadFailedAndLeaveNoPartFile() throws Exception {
        permit(true);
        File part = new File(activity.getCacheDir(), "updates/daltaren-update.apk.part");
        // A checksum of other bytes makes verification fail after the download, and the temporary
        // .part file must be gone afterwards.
        assertEquals("[\"download_failed\",\"Downloaded APK verification failed.\",null]",
                install(url, sha("other".getBytes())));
        assertFalse(part.exists());
        // With 404 the download itself fails, and the message carries the status code.
        status = 404;
        assertEquals("[\"download_failed\",\"Update server returned 404.\",null]", install(url, sha(APK)));
        assertFalse(part.exists());
        // The second call, with the correct checksum, still hit the server, so the bytes from the
        // failed verification were not kept for reuse.
        assertEquals(2, requests.get());
    }
}
