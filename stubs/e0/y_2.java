// Stand-in for the media player library's local configuration of a media item.
package e0;

import android.net.Uri;

import com.google.common.collect.ImmutableList;

import java.util.List;

public final class y_2 {
    public final Uri uri;
    public final String mimeType;

    public y_2(Uri uri, String mimeType, Object drmConfiguration, List streamKeys, ImmutableList subtitles,
            long imageDurationMs) {
        this.uri = uri;
        this.mimeType = mimeType;
    }
}
