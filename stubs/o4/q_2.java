// Stand-in for the Flutter engine's MethodCall: a method name and its decoded arguments.
package o4;

public final class q_2 {
    public final String k;
    public final Object l;

    public q_2(String method, Object arguments) {
        this.k = method;
        this.l = arguments;
    }
}
