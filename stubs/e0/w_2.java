// Stand-in for the media player library's live configuration builder.
package e0;

public final class w_2 {
}
