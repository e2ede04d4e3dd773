// Stand-in for the media player library's player whose tracks the queue tracker snapshots.
package player;

import collect.TrackGroups;
import collect.TrackList;

import media.Environment;

public final class Manager implements Environment {
    /** The player's current tracks. */
    public final TrackList tracks = new TrackList();

    /** An immutable copy of the current tracks. */
    public TrackGroups snapshot() {
        return TrackGroups.copyOf(tracks);
    }
}
