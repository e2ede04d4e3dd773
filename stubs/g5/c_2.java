// Stand-in for Kotlin's Result.Failure: holds the Throwable that a runCatching block threw.
package g5;

public final class c_2 {
    public final Throwable a;

    public c_2(Throwable exception) {
        this.a = exception;
    }
}
