package update;

import android.content.Context;

import java.util.List;

import data.DataManager;
import oauth.Credential;

/**
 * Whether the tokens of the logged-in YIDs are of the current kind: a YID's tokens count as
 * updated once a refresh token is stored for it.
 */
public final class TokenUpdateChecker {
    private TokenUpdateChecker() {
    }

    public static boolean isAllUpdated(Context context, List<String> yidList) {
        if (yidList == null) {
            return true;
        }
        for (String yid : yidList) {
            Credential credential = DataManager.getInstance().getCredential(context, yid);
            if (credential == null || credential.getRefreshToken() == null) {
                return false;
            }
        }
        return true;
    }
}
