// Stand-in for the media player library's DRM configuration builder.
package e0;

public final class e1_2 {
}
