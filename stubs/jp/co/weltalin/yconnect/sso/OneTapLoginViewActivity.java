package jp.co.weltalin.yconnect.sso;

/**
 * Stand-in for the one-tap login screen of the login SDK (see LoginStandInActivity).
 */
public class OneTapLoginViewActivity extends LoginStandInActivity {
}
