// Stand-in for the media player library's group of cues (subtitles); b is the empty group.
package g0;

import com.google.common.collect.ImmutableList;

import java.util.List;

public final class d_2 {
    public static final d_2 b = new d_2(ImmutableList.of());

    public d_2(List cues) {
    }
}
