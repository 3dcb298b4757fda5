package userinfo;

import android.content.Context;

import jp.co.weltalin.yconnect.core.api.ApiClientException;
import jp.co.weltalin.yconnect.core.oauth2.RefreshTokenException;
import jp.co.weltalin.yconnect.core.oidc.UserInfoObject;

/**
 * Stand-in for the login server's UserInfo API client (the sign-in service is outside this
 * project). fetch answers invalid_token, as the API does for a token it does not know; no user
 * info is ever fetched.
 */
public class UserInfoClient {
    private final String accessToken;
    private UserInfoObject userInfoObject;

    /** For the current login's token (accessToken null) or the given one. */
    public UserInfoClient(Context context, String accessToken) {
        this.accessToken = accessToken;
    }

    public UserInfoClient(String accessToken) {
        this.accessToken = accessToken;
    }

    public void fetch(String url) throws ApiClientException, RefreshTokenException {
        throw new ApiClientException("invalid_token", "the access token is not known to " + url);
    }

    /** The fetched user info; null until a fetch succeeded. */
    public UserInfoObject getUserInfoObject() {
        return userInfoObject;
    }
}
