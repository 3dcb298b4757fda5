package oauth;

/**
 * The tokens of one login: access token, its expiry (seconds since the epoch, or the lifetime in
 * seconds as the token endpoint answers it) and the refresh token.
 */
public class Credential {
    private final String accessToken;
    private final long expiration;
    private final String refreshToken;

    public Credential(String accessToken, long expiration) {
        this(accessToken, expiration, null);
    }

    public Credential(String accessToken, long expiration, String refreshToken) {
        this.accessToken = accessToken;
        this.expiration = expiration;
        this.refreshToken = refreshToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public long getExpiration() {
        return expiration;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
