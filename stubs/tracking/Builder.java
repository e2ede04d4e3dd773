// Stand-in for the media player library's queue tracker: keeps the queue, the playing, reading
// and current periods and the player's last snapshot.
package tracking;

import collect.TrackGroups;

import media.Environment;
import media.Options;

import source.Track;

public final class Builder {
    public TrackGroups groups;
    public Track playing;
    public Track reading;
    public Track current;
    public final Options options;
    public TrackGroups snapshot;

    public Builder(Options options) {
        this.options = options;
    }

    /** The first period of the queue, or playing when the queue is empty. */
    public static Track find(Environment host, TrackGroups groups, Track playing, Options options) {
        return groups.isEmpty() ? playing : groups.get(0);
    }

    /** Stores the player's snapshot. */
    public void update(TrackGroups snapshot) {
        this.snapshot = snapshot;
    }
}
