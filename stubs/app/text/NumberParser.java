package app.text;

// Stand-in for Kotlin's String.toLongOrNull().
public final class NumberParser {
    public static Long parseLongOrNull(String text) {
        try {
            return Long.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
