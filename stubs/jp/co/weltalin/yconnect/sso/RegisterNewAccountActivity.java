package jp.co.weltalin.yconnect.sso;

/**
 * Stand-in for the new account registration screen of the login SDK (see LoginStandInActivity).
 */
public class RegisterNewAccountActivity extends LoginStandInActivity {
}
