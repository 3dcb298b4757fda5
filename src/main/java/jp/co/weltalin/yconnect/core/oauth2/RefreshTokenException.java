package jp.co.weltalin.yconnect.core.oauth2;

/**
 * The access token could not be refreshed: the OAuth error, its description and the SDK's code.
 */
public class RefreshTokenException extends Exception {
    private final String error;
    private final String errorDescription;
    private final String code;

    public RefreshTokenException(String error, String errorDescription, String code) {
        super(error + ": " + errorDescription);
        this.error = error;
        this.errorDescription = errorDescription;
        this.code = code;
    }

    public String getError() {
        return error;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public String getCode() {
        return code;
    }

    /**
     * True when the refresh token (or the ID token) is no longer valid, so only a new login helps.
     */
    public boolean isInvalidGrant() {
        return "invalid_grant".equals(error) || "expired_idToken".equals(error);
    }
}
