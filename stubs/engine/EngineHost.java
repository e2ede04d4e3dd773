// Stand-in for a Kotlin suspend function, compiled as execute(argument, continuation).
package engine;

public interface EngineHost {
    Object execute(Object argument, Object continuation);
}
