package jp.co.weltalin.yconnect.sso;

/**
 * A login step failed: its error code and description.
 */
public class YJLoginException extends Exception {
    private final String error;
    private final String errorDescription;

    public YJLoginException(String error, String errorDescription) {
        super(error + ": " + errorDescription);
        this.error = error;
        this.errorDescription = errorDescription;
    }

    public String getError() {
        return error;
    }

    public String getErrorDescription() {
        return errorDescription;
    }
}
