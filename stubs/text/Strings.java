// Stand-in for Kotlin's StringsKt.take and substringBeforeLast('.') on a path.
package text;

public final class Strings {
    /** The first count characters, or the whole text when it is shorter. */
    public static String truncate(String text, int count) {
        return text.substring(0, Math.min(count, text.length()));
    }

    /** The path without its last ".ext"; unchanged when the file name has no dot. */
    public static String stripExtension(String path) {
        int dot = path.lastIndexOf('.');
        return dot > path.lastIndexOf('/') ? path.substring(0, dot) : path;
    }
}
