// Stand-in for the media player library's internal handler message (what, obj).
package m0;

public final class InternalMessage {
    public final InternalHandler target;
    public final int what;
    public final Object obj;

    public InternalMessage(InternalHandler target, int what, Object obj) {
        this.target = target;
        this.what = what;
        this.obj = obj;
    }

    /** Sends the message to its handler. */
    public void b() {
        target.sent.add(this);
    }
}
