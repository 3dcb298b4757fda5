package jp.co.weltalin.yconnect.sso;

/**
 * Stand-in for the login promotion screen of the login SDK (see LoginStandInActivity).
 */
public class ShowPromotionViewActivity extends LoginStandInActivity {
}
