package jp.co.weltalin.yconnect.sso;

import android.content.Context;

import app.security.SystemTime;
import data.DataManager;
import idtoken.IdTokenObject;
import oauth.Credential;

/**
 * Expiry checks of the stored tokens (times in seconds since the epoch).
 */
public final class TokenExpiryUtil {
    private TokenExpiryUtil() {
    }

    /** True when no ID token is stored or it has expired at the given time. */
    public static boolean isIdTokenExpired(Context context, long now) {
        IdTokenObject idToken = DataManager.getInstance().getIdTokenObject(context);
        return idToken == null || idToken.getExp() <= now;
    }

    public static boolean isAccessTokenExpired(Credential credential) {
        return credential == null || credential.getExpiration() <= SystemTime.now();
    }

    /** True when the current YID has no access token or it has expired. */
    public static boolean isStoredAccessTokenExpired(Context context) {
        return isAccessTokenExpired(DataManager.getInstance().getCurrentCredential(context));
    }
}
