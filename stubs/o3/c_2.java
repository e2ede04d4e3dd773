package o3;

// Stand-in for the library's int clamp into 0..max.
public final class c_2 {
    public static int e(int value, int max) {
        return Math.max(0, Math.min(value, max));
    }
}
