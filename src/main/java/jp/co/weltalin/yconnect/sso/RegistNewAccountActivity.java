/*
 * Sets up the shared session for the one-tap "recognize" flow and re-initialises it with its
 * existing clientId and redirectUri. It then opens AppLoginActivity with the authorization URI and
 * finishes itself whether or not that succeeded.
 */
package jp.co.weltalin.yconnect.sso;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import jp.co.weltalin.yconnect.YConnectSession;
import jp.co.weltalin.yconnect.core.util.Log2;

public class RegistNewAccountActivity extends FragmentActivity {

    private static final String LOG_TAG = RegistNewAccountActivity.class.getSimpleName();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            YConnectSession yConnectSession = YConnectSession.getInstance();
            yConnectSession.loginRoute = "app_onetap";
            String[] loginState = new String[1];
            loginState[0] = "recognize";
            yConnectSession.setPrompt(loginState);
            yConnectSession.init(yConnectSession.clientId
                    , yConnectSession.redirectUri, getApplicationContext());

            Intent webIntent = new Intent(getApplicationContext(), AppLoginActivity.class);
            // A non-empty authUri makes AppLoginActivity skip SLogin, and the "recognize" prompt
            // sends it down the WebView path.
            webIntent.putExtra("authUri", yConnectSession.getAuthorizationUri().toString());
            this.startActivity(webIntent);

        } catch (Exception e) {
            // Any exception is only logged: no login screen opens, but this activity still
            // finishes.
            Log2.error(LOG_TAG, "error=" + e.getMessage());
        }

        this.finish();
    }
}
