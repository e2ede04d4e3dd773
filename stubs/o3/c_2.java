// Stand-in for the library's int clamp into 0..max.
package o3;

public final class c_2 {
    public static int e(int value, int max) {
        return Math.max(0, Math.min(value, max));
    }
}
