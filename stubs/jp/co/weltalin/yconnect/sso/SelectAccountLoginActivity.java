package jp.co.weltalin.yconnect.sso;

/**
 * Stand-in for the logged-in account selection screen of the login SDK (see LoginStandInActivity).
 */
public class SelectAccountLoginActivity extends LoginStandInActivity {
}
