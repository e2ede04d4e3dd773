// Stand-in for the Flutter embedding's callback run when a synced frame is ready; nothing to do.
package sync;

public final class FrameCallback implements Runnable {
    @Override
    public void run() {
    }
}
