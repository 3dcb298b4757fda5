/*
 * Starts an SSO login and relays its outcome to a single listener. startLogin puts the token,
 * login settings and token version into a bundle and starts loader 1 with LoginLoaderCallbacks,
 * which calls back onSuccess or onFailure here. Those methods forward to the listener set by
 * setListener and then clear it. context is set in startLogin and is needed by onFailure for the
 * account refresh.
 */
package app.sso.login;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;

import app.security.Logger2;

import app.account.AccountRefresher;
import app.account.RefreshCallback;
import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.core.oidc.IdTokenException;
import jp.co.weltalin.yconnect.sso.SSOLoginTypeDetail;
import jwt.IdTokenParser;

public class SsoLoginHelper implements LoginCallback {

    private static final String TAG = SsoLoginHelper.class.getSimpleName();

    private Context context;
    private LoginCallback listener;

    public void startLogin(FragmentActivity activity, String accessToken
            , String nonce, SSOLoginTypeDetail loginTypeDetail) {
        context = activity.getApplicationContext();

        YJLoginManager manager = YJLoginManager.getInstance();

        Bundle args = new Bundle();
        args.putString("idToken", accessToken);
        args.putString("snonce", nonce);
        args.putString("loginType", "suggest");
        args.putString("redirectUri", manager.getCustomUriScheme());
        args.putString("clientId", manager.getClientId());
        args.putString("sdk", YJLoginManager.getVersion());
        args.putSerializable("loginTypeDetail", loginTypeDetail);
        try {
            IdTokenParser idTokenParser = new IdTokenParser(accessToken);

            // The token version picks the endpoint later; if the token cannot be parsed, failure
            // is reported at once and no loader starts.
            int version = idTokenParser.getTokenVersion();
            args.putInt("version", version);
        } catch (IdTokenException e) {
            onFailure(null);
            return;
        }

        LoginLoaderCallbacks callbacks = new LoginLoaderCallbacks(activity, this);
        // The id 1 is fixed, so while a loader with that id exists for this activity,
        // LoaderManager reuses it instead of creating a new one.
        LoaderManager.getInstance(activity).initLoader(1, args, callbacks);
    }

    public void clearListener() {
        listener = null;
    }

    public void setListener(LoginCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess() {
        if (listener != null) {
            listener.onSuccess();
        }
        // Clearing after the call means each listener hears at most one outcome.
        clearListener();
    }

    @Override
    public void onFailure(String errorCode) {
        Logger2.info(TAG, "Slogin failed. errorCode:" + errorCode);

        // Error codes below 11000 refresh the account before the failure is reported.
        if (errorCode != null && Integer.parseInt(errorCode) < 11000) {
            // For example, "10500" triggers a refresh before reporting, while "11001" or null is
            // reported straight away.
            AccountRefresher accountRefresher = new AccountRefresher(context);
            accountRefresher.refresh(new RefreshCallback() {
                @Override
                public void onComplete() {
                    // The listener is checked only when the refresh completes, so one cleared in
                    // the meantime is not called; in both branches the listener gets null rather
                    // than the error code.
                    if (listener != null) {
                        listener.onFailure(null);
                        clearListener();
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onFailure(null);
                clearListener();
            }
        }

    }
}
