// Stand-in for the media player library's analytics collector; f holds its listeners (n0.b_2).
package n0;

public final class e_2 {
    public final h0.ListenerSet f = new h0.ListenerSet();
}
