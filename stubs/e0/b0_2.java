// Stand-in for the media player library's media item.
package e0;

public final class b0_2 {
    public final String mediaId;
    /** Null when the item has no uri. */
    public final y_2 localConfiguration;

    public b0_2(String mediaId, v_2 clipping, y_2 localConfiguration, x_2 liveConfiguration,
            e0_2 metadata, z_2 requestMetadata) {
        this.mediaId = mediaId;
        this.localConfiguration = localConfiguration;
    }
}
