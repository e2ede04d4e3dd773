// Stand-in for the Flutter engine's MethodCallHandler: answers one call through its result.
package z4;

import app.background.TaskDispatcher;

public interface k_2 {
    void w(o4.q_2 call, TaskDispatcher result);
}
