package jp.co.weltalin.yconnect.core.api;

/**
 * A request to the login server's APIs failed: its error code and description.
 */
public class ApiClientException extends Exception {
    private final String error;
    private final String errorDescription;

    public ApiClientException(String error, String errorDescription) {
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
