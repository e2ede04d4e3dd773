// Stand-in for the media player library's playback exception; a() gives its error-code name.
package e0;

public class k0_2 extends Exception {
    private final String errorCodeName;

    /** errorCodeName is e.g. "ERROR_CODE_PARSING_CONTAINER_MALFORMED"; cause may be null. */
    public k0_2(String errorCodeName, Throwable cause) {
        super(errorCodeName, cause);
        this.errorCodeName = errorCodeName;
    }

    public String a() {
        return errorCodeName;
    }
}
