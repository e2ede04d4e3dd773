// Stand-in for the compiler's string concatenation of a text and an int.
package unnamed;

public final class StringConcat {
    public static String concat(String text, int value) {
        return text + value;
    }
}
