package jp.co.weltalin.yconnect.sso;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the login screen that issues a refresh token (see LoginStandInActivity).
 */
public class IssueRefreshTokenActivity extends LoginStandInActivity {
    public static Intent createIntent(Context context, String loginHint, boolean isHandleError,
                                      boolean isNotifyLogin, String serviceUrl, boolean isFromWebView) {
        return new Intent(context.getApplicationContext(), IssueRefreshTokenActivity.class)
                .putExtra("login_hint", loginHint)
                .putExtra("is_handle_error", isHandleError)
                .putExtra("is_notify_login", isNotifyLogin)
                .putExtra("service_url", serviceUrl)
                .putExtra("is_from_webview", isFromWebView);
    }
}
