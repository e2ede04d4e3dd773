package z4;

import app.background.TaskDispatcher;

// Stand-in for the Flutter engine's MethodCallHandler: answers one call through its result.
public interface k_2 {
    void w(o4.q_2 call, TaskDispatcher result);
}
