/*
 * Builds analytics parameter maps and reports login events to the SSOEventReporter held by
 * YJLoginManager. Page parameters carry fixed service, SDK version and encoding values plus the
 * page type and a login or logout status. Action parameters add the action and result ids on top
 * of those. Both send methods return at once when no reporter is registered.
 */
package jp.co.weltalin.yconnect.core.ult;

import java.util.HashMap;

import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.sso.SSOEventReporter;
import jp.co.weltalin.yconnect.sso.SSOLoginTypeDetail;

public class YConnectUlt {

    /**
     * The status key follows isLogin, so the same page type reports "login" or "logout".
     */
    public static HashMap<String, String> buildPageParams(String pageType, boolean isLogin) {
        HashMap<String, String> params = new HashMap<String, String>() {
            {
                put("service", "yconnect_sdk");
                put("sdk_ver", "6.7.2");
                put("enc", "utf-8");
            }
        };
        params.put("pagetype", pageType);
        if (isLogin) {
            params.put("status", "login");
        } else {
            params.put("status", "logout");
        }
        return params;
    }

    /**
     * Starts from the page parameters, so every action event also carries the page and status
     * keys.
     */
    public static HashMap<String, String> buildActionParams(String pageType, boolean isLogin, String idAct, String idDone) {
        HashMap<String, String> params = buildPageParams(pageType, isLogin);
        params.put("id_act", idAct);
        params.put("id_done", idDone);
        return params;
    }

    public static void sendLoginDone(boolean isSuccess, SSOLoginTypeDetail type, String url) {
        SSOEventReporter ssoEventReporter = YJLoginManager.getInstance().getNotification();
        if (ssoEventReporter == null) {
            return;
        }

        String idAct = null;
        // Login types with no case here leave idAct null, which skips the tracking event but still
        // fires the callbacks below.
        switch (type) {
            case ZERO_TAP_LOGIN:
            case CHROME_ZERO_TAP_LOGIN:
                idAct = "login_zerotap";
                break;
                case PROMOTION_LOGIN:
                    idAct = "login_promo";
                break;
            case DEEP_LINK_LOGIN:
                idAct = "login_deeplink";
                break;
            case REQUEST_LOGIN:
            case LOGIN_ANOTHER_ACCOUNT:
                idAct = "login_onetap";
                break;
        }

        String idDone = null;
        if (idAct != null) {
            // For completion events the status key reuses isSuccess, so a failed login is sent
            // with status "logout".
            idDone = (isSuccess) ? "success" : "faild";
            ssoEventReporter.trackEvent("login_done", buildActionParams("completion", isSuccess, idAct, idDone));
        }

        // A non-null url sends success to the WebView callback instead of the plain one.
        if (isSuccess) {
            if (url == null) {
                ssoEventReporter.onLoginSuccess(type);
            } else {
                ssoEventReporter.onLoginSuccessForWebView(type, url);
            }
        } else {
            ssoEventReporter.onLoginFailure(type);
        }
    }

    public static void sendLoginAction(boolean isLogin, SSOLoginTypeDetail type) {
        SSOEventReporter ssoEventReporter = YJLoginManager.getInstance().getNotification();
        if (ssoEventReporter == null) {
            return;
        }

        String idAct = null;
        // Unlike sendLoginDone, CHROME_ZERO_TAP_LOGIN has no case here and sends no tracking
        // event.
        switch (type) {
            case ZERO_TAP_LOGIN:
                idAct = "login_zerotap";
                break;
            case PROMOTION_LOGIN:
                idAct = "login_promo";
                break;
            case DEEP_LINK_LOGIN:
                idAct = "login_deeplink";
                break;
            case REQUEST_LOGIN:
            case LOGIN_ANOTHER_ACCOUNT:
                idAct = "login_onetap";
                break;
        }
        // Accounts reload for every login type before any tracking is sent.
        ssoEventReporter.onReloadAccounts();
        if (idAct != null) {
            ssoEventReporter.trackEvent("login_action", buildActionParams("confirmation", isLogin, idAct, "new"));
        }
    }
}
