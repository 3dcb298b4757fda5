package jp.co.weltalin.yconnect.sso;

/**
 * Stand-in for the zero-tap login of the login SDK (see LoginStandInActivity).
 */
public class ZeroTapLoginActivity extends LoginStandInActivity {
}
