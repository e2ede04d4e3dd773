// Stand-in for the Flutter engine's channel reply callback.
package z4;

public interface c_2 {
    void v(Object reply);
}
