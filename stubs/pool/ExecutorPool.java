// Stand-in for the media player library's shared executor for releasing audio tracks: refCount
// users share executor, guarded by LOCK.
package pool;

import java.util.concurrent.ExecutorService;

public final class ExecutorPool {
    public static final Object LOCK = new Object();
    public static int refCount;
    public static ExecutorService executor;
}
