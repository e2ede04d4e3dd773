// Stand-in for the media player library's queue update: the new queue of media periods.
package collect;

public final class MediaRequest {
    private final TrackList queue;

    public MediaRequest(TrackList queue) {
        this.queue = queue;
    }

    public TrackList queue() {
        return queue;
    }
}
