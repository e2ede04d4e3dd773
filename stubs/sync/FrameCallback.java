package sync;

// Stand-in for the Flutter embedding's callback run when a synced frame is ready; nothing to do.
public final class FrameCallback implements Runnable {
    @Override
    public void run() {
    }
}
