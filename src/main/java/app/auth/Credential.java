package app.auth;

/**
 * The stored login of one user: access token, its expiry and the user id (may be null).
 */
public class Credential {
    private final String accessToken;
    private final long expiresAt;
    private final String userId;

    public Credential(String accessToken, long expiresAt, String userId) {
        this.accessToken = accessToken;
        this.expiresAt = expiresAt;
        this.userId = userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    public String getUserId() {
        return userId;
    }
}
