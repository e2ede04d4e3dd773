package storage;

import android.content.Context;
import android.content.UriPermission;
import android.net.Uri;

import app.task.RecordingPolicy;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;

/**
 * Helpers for recording destinations: document-tree grants, stream copying and storage roots.
 */
public final class SafFiles {
    /**
     * True when the app holds a persisted write grant for the tree of a "saf:" target.
     */
    public static boolean isTreeAccessible(Context context, String target) {
        Uri tree = Uri.parse(target.substring(4));
        for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
            if (permission.isWritePermission() && permission.getUri().equals(tree)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies the HTTP stream at sourceUrl into out until the policy says stop or the stream ends,
     * and returns the bytes copied. With a directory, gives up once under 64 MiB is usable there.
     */
    public static long copyStream(String sourceUrl, OutputStream out, RecordingPolicy policy, File dir)
            throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(sourceUrl).openConnection();
        try {
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("User-Agent", "DaltaRen/1.0");
            connection.setRequestProperty("Accept-Encoding", "identity");
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("Izvor je odbio snimanje.");
            }
            byte[] buffer = new byte[32768];
            long total = 0L;
            // Free space is probed at the start and then about every 752 KiB.
            long nextCheck = 0L;
            try (InputStream in = connection.getInputStream()) {
                while (!policy.shouldStop()) {
                    if (dir != null && total >= nextCheck) {
                        if (dir.getUsableSpace() < 67108864L) {
                            throw new IOException("Snimanje je zaustavljeno: memorija je puna.");
                        }
                        nextCheck = total + 770048L;
                    }
                    int read = in.read(buffer);
                    if (read < 0) {
                        break;
                    }
                    out.write(buffer, 0, read);
                    total += read;
                }
            }
            return total;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The roots a recording folder may lie under, for the given data folder: that folder alone.
     */
    public static List<File> storageRoots(File dataDir) {
        return Collections.singletonList(dataDir);
    }

    /**
     * Throws IllegalStateException when the condition is false.
     */
    public static void verify(boolean condition) {
        f0.i_2.t(condition);
    }
}
