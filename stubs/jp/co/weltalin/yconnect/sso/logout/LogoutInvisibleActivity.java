package jp.co.weltalin.yconnect.sso.logout;

import android.app.Activity;
import android.os.Bundle;

import jp.co.weltalin.yconnect.YJLoginManager;
import logout.LogoutCallback;

/**
 * Stand-in for the login SDK's invisible logout screen: it logs the current YID out (which removes
 * its tokens on the device; the server logout is a stand-in too), tells the SDK's event reporter
 * the result as the login screens tell theirs, and ends with RESULT_OK, or RESULT_CANCELED when no
 * YID is logged in or the logout failed.
 */
public class LogoutInvisibleActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YJLoginManager manager = YJLoginManager.getInstance();
        String yid = manager.getCurrentYid(this);
        if (yid == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        manager.logoutYid(this, yid, new LogoutCallback() {
            @Override
            public void onSuccess() {
                manager.getNotification().onLogoutSuccess();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure() {
                manager.getNotification().onLogoutFailure();
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }
}
