// Stand-in for the media player library's listener set: hands each event to each listener.
package h0;

import java.util.concurrent.CopyOnWriteArrayList;

public final class ListenerSet {
    private final CopyOnWriteArrayList<Object> listeners = new CopyOnWriteArrayList<>();

    /** Adds a listener. */
    public void a(Object listener) {
        listeners.add(listener);
    }

    /** Removes a listener. */
    public void e(Object listener) {
        listeners.remove(listener);
    }

    /** Hands the event to each listener, in the order they were added. */
    public void f(int eventId, i_2 event) {
        for (Object listener : listeners) {
            event.a(listener);
        }
    }
}
