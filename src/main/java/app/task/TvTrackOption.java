/*
 * Immutable value holding a c1_2 group, a track index and a label, compared, hashed and printed by
 * all three fields.
 */
package app.task;

import e0.c1_2;

public final class TvTrackOption {
    public final c1_2 group;
    public final int trackIndex;
    public final String label;

    public TvTrackOption(c1_2 group, int trackIndex, String label) {
        this.group = group;
        this.trackIndex = trackIndex;
        this.label = label;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TvTrackOption)) return false;
        TvTrackOption other = (TvTrackOption) o;
        return group.equals(other.group) && trackIndex == other.trackIndex && label.equals(other.label);
    }

    @Override
    public final int hashCode() {
        // Fields are combined with multiplier 31 in the order equals compares them, so equal
        // options give equal hashes.
        int result = group.hashCode();
        result = 31 * result + Integer.hashCode(trackIndex);
        return 31 * result + label.hashCode();
    }

    @Override
    public final String toString() {
        return "TvTrackOption(group=" + group + ", trackIndex=" + trackIndex + ", label=" + label + ")";
    }
}
