// Stand-in for the media player library's track selection parameters: overrides by track group
// and the disabled track types.
package z0;

import e0.x0_2;
import e0.y0_2;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class k_2 {
    public final Map<x0_2, y0_2> overrides;
    public final Set<Integer> disabledTypes;

    public k_2(Map<x0_2, y0_2> overrides, Set<Integer> disabledTypes) {
        this.overrides = Collections.unmodifiableMap(new LinkedHashMap<>(overrides));
        this.disabledTypes = Collections.unmodifiableSet(new LinkedHashSet<>(disabledTypes));
    }
}
