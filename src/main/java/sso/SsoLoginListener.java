/*
 * Turns single sign-on callbacks into login-state updates. Each outcome pushes true or false onto
 * a login status stream held by a singleton model. trackClick pushes a map of its three arguments
 * onto a separate login info stream.
 */
package sso;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import jp.co.weltalin.android.app.navi.lsp.models.YConnectModel;
import jp.co.weltalin.yconnect.sso.IssueCookieError;
import jp.co.weltalin.yconnect.sso.NotificationListener;
import jp.co.weltalin.yconnect.sso.SSOLoginTypeDetail;

public class SsoLoginListener implements NotificationListener {
    private final Context context;

    public SsoLoginListener(Context context) {
        super();
        this.context = context;
    }

    private void markLoggedIn() {
        YConnectModel.getInstance().getLoginStatusSubject().onNext(true);
    }

    private void markLoggedOut() {
        YConnectModel.getInstance().getLoginStatusSubject().onNext(false);
    }

    @Override
    public void onIssueCookieFailure(IssueCookieError error) {
        // Runs the interface's default handling first and then reports logged out.
        NotificationListener.super.onIssueCookieFailure(error);
        this.markLoggedOut();
    }

    @Override
    public void onLogoutSuccess() {
        this.markLoggedOut();
    }

    @Override
    public void onLoginSuccess(SSOLoginTypeDetail detail) {
        // Every listed login kind reports true; a kind not listed emits nothing.
        switch(detail) {
            case CHROME_ZERO_TAP_LOGIN: 
            case DEEP_LINK_LOGIN: 
            case PROMOTION_LOGIN: 
            case REFRESH_TOKEN_LOGIN: 
            case REQUEST_LOGIN: 
            case YCONNECT_LOGIN: 
            case ZERO_TAP_LOGIN: {
                this.markLoggedIn();
                return;
            }
            // Logging in with another account emits false and then true, so subscribers see a
            // logout before the new login instead of only a repeated true.
            case LOGIN_ANOTHER_ACCOUNT: {
                this.markLoggedOut();
                this.markLoggedIn();
            }
        }
    }

    @Override
    public void onSwitchSuccess() {
        NotificationListener.super.onSwitchSuccess();
        this.markLoggedIn();
    }

    @Override
    public void trackClick(String sec, String slk, String pos) {
        // Keys match the parameter names, and null arguments are stored as null values.
        Map<String, String> params = new HashMap<>();
        params.put("sec", sec);
        params.put("slk", slk);
        params.put("pos", pos);
        YConnectModel.getInstance().getLoginInfoSubject().onNext(params);
    }
}
