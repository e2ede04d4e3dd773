// Stand-in for Kotlin's closeFinally: closes, adding a close failure to the pending one.
package app.io;

import java.io.Closeable;

public final class Closer {
    public static void closeFinally(Closeable closeable, Throwable cause) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Throwable closeError) {
            cause.addSuppressed(closeError);
        }
    }
}
