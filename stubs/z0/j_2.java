// Stand-in for the media player library's track selection parameters builder.
package z0;

import e0.x0_2;
import e0.y0_2;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class j_2 {
    private final Map<x0_2, y0_2> overrides;
    private final Set<Integer> disabledTypes;

    /** Starts from the given parameters. */
    public j_2(k_2 parameters) {
        this.overrides = new LinkedHashMap<>(parameters.overrides);
        this.disabledTypes = new LinkedHashSet<>(parameters.disabledTypes);
    }

    /** Disables or enables a track type (1 audio, 2 video, 3 text). */
    public j_2 i(int trackType, boolean disabled) {
        if (disabled) {
            disabledTypes.add(trackType);
        } else {
            disabledTypes.remove(trackType);
        }
        return this;
    }

    /** Sets the override, replacing any override for a group of the same track type. */
    public j_2 e(y0_2 override) {
        overrides.values().removeIf(other -> other.a.type == override.a.type);
        overrides.put(override.a, override);
        return this;
    }

    public k_2 a() {
        return new k_2(overrides, disabledTypes);
    }
}
