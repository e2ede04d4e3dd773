// Stand-in for the media player library's immutable copy of a queue of media periods.
package collect;

import java.util.AbstractList;
import java.util.List;

import source.Track;

public final class TrackGroups extends AbstractList<Track> {
    private final Track[] tracks;

    private TrackGroups(Track[] tracks) {
        this.tracks = tracks;
    }

    public static TrackGroups copyOf(List<Track> tracks) {
        return new TrackGroups(tracks.toArray(new Track[0]));
    }

    @Override
    public Track get(int index) {
        return tracks[index];
    }

    @Override
    public int size() {
        return tracks.length;
    }
}
