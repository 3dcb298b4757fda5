package oauth;

import android.content.Context;

import jp.co.weltalin.yconnect.core.oauth2.RefreshTokenException;

/**
 * Stand-in for the login server's token endpoint client (the sign-in service is outside this
 * project). It holds the request (endpoint, refresh token, client id) and refreshes nothing:
 * refresh answers invalid_grant, as the server does for a refresh token it does not know, so no
 * account is ever logged in through it.
 */
public class TokenRefresher {
    private final String endpoint;
    private final String refreshToken;
    private final String clientId;
    private final String sdkVersion;
    private Credential credential;
    private long serverTime;

    public TokenRefresher(Context context, String endpoint, String refreshToken, String clientId, String sdkVersion) {
        this.endpoint = endpoint;
        this.refreshToken = refreshToken;
        this.clientId = clientId;
        this.sdkVersion = sdkVersion;
    }

    public void refresh() throws RefreshTokenException {
        throw new RefreshTokenException("invalid_grant", "the refresh token is not known to " + endpoint, "400");
    }

    /** The new tokens; null until a refresh succeeded. */
    public Credential getCredential() {
        return credential;
    }

    /** The server's time of the last refresh (seconds since the epoch); 0 until one succeeded. */
    public long getServerTime() {
        return serverTime;
    }
}
