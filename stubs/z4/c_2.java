package z4;

// Stand-in for the Flutter engine's channel reply callback.
public interface c_2 {
    void v(Object reply);
}
