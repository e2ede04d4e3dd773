// Stand-in for Kotlin's StringsKt helpers used by the app.
package v5;

public final class b_2 {
    /** trim() */
    public static CharSequence Q(String text) {
        return text.trim();
    }

    /** substringBefore('?'): the whole text when there is no '?'. */
    public static String O(String text) {
        int index = text.indexOf('?');
        return index < 0 ? text : text.substring(0, index);
    }

    /** dropLast(n) */
    public static String I(String text, int count) {
        return text.substring(0, Math.max(0, text.length() - count));
    }

    /** indexOf(char) */
    public static int J(String text, char c) {
        return text.indexOf(c);
    }

    /** isBlank() */
    public static boolean K(String text) {
        return text.trim().isEmpty();
    }

    /** substringAfter(':'): the whole text when there is no ':'. */
    public static String L(String text) {
        int index = text.indexOf(':');
        return index < 0 ? text : text.substring(index + 1);
    }
}
