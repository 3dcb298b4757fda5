package jp.co.weltalin.yconnect.core.oidc;

/**
 * The public key for an ID token's signature could not be read: its error and description.
 */
public class PublicKeysException extends Exception {

    private static final long serialVersionUID = 1L;

    private final String error;
    private final String errorDescription;

    public PublicKeysException(String error, String errorDescription) {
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
