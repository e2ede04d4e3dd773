package g5;

// Stand-in for Kotlin's Result.Failure: holds the Throwable that a runCatching block threw.
public final class c_2 {
    public final Throwable a;

    public c_2(Throwable exception) {
        this.a = exception;
    }
}
