package jp.co.weltalin.yconnect.sso;

/**
 * Stand-in for the promotion login screen of the login SDK (see LoginStandInActivity).
 */
public class PromotionLoginActivity extends LoginStandInActivity {
}
