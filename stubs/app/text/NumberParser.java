// Stand-in for Kotlin's String.toLongOrNull().
package app.text;

public final class NumberParser {
    public static Long parseLongOrNull(String text) {
        try {
            return Long.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
