package engine;

// Stand-in for a Kotlin suspend function, compiled as execute(argument, continuation).
public interface EngineHost {
    Object execute(Object argument, Object continuation);
}
