package jp.co.weltalin.yconnect.sso;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the stand-ins for the login SDK's sign-in screens (the sign-in service is outside this
 * project): such a screen shows nothing and ends at once as cancelled, so no account is ever
 * logged in through it.
 */
public abstract class LoginStandInActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
