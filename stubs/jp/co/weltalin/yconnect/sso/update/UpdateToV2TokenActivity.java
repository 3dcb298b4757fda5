package jp.co.weltalin.yconnect.sso.update;

import jp.co.weltalin.yconnect.sso.LoginStandInActivity;

/**
 * Stand-in for the login SDK's screen that moves old tokens to the current kind with the login
 * server (see LoginStandInActivity).
 */
public class UpdateToV2TokenActivity extends LoginStandInActivity {
}
