// Stand-in for the media player library's queue of media periods.
package collect;

import java.util.ArrayList;

import source.Track;

public final class TrackList extends ArrayList<Track> {
}
