// Stand-in for the Flutter embedding's API-level helpers for picture-in-picture.
package io.flutter.view;

import android.app.PictureInPictureParams;

public final class r_2 {
    /** A version check in the embedding; nothing to do here. */
    public static void l() {
    }

    public static PictureInPictureParams.Builder d() {
        return new PictureInPictureParams.Builder();
    }
}
