// Stand-in for the media player library's internal handler: keeps every message sent to it.
package m0;

import java.util.ArrayList;
import java.util.List;

public final class InternalHandler {
    public final List<InternalMessage> sent = new ArrayList<>();

    /** A message for this handler; b() sends it. */
    public InternalMessage c(int what, Object obj) {
        return new InternalMessage(this, what, obj);
    }
}
