package util;

import android.util.Log;

import java.io.IOException;

/**
 * report stops the caller with an IOException carrying the message; log only logs it.
 */
public final class AppLog {
    public static void report(String message) throws IOException {
        throw new IOException(message);
    }

    public static void log(String message) {
        Log.w("DaltaRen", message);
    }
}
