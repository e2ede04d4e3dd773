// Stand-in for Kotlin's StringsKt.endsWith(suffix, ignoreCase).
package v5;

public final class j_2 {
    public static boolean H(String text, String suffix, boolean ignoreCase) {
        return text.regionMatches(ignoreCase, text.length() - suffix.length(), suffix, 0, suffix.length());
    }
}
