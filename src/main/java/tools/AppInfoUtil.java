package tools;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.List;

import data.DataManager;
import oauth.Credential;
import jp.co.weltalin.yconnect.YJLoginManager;

/**
 * Facts about the device that the login SDK needs.
 */
public final class AppInfoUtil {
    private AppInfoUtil() {
    }

    /**
     * True once the device is ready to keep the login tokens: the key that protects them was made.
     */
    public static boolean isAvailable(Context context) {
        return DataManager.getInstance().hasSecretKey(context);
    }

    /** The key of this app at the login server: the client id that the login SDK was initialized with. */
    public static String getAppKey(Context context) {
        return YJLoginManager.getInstance().getClientId();
    }

    /**
     * The token that keeps the current login (the current YID's refresh token), or null when no one
     * is logged in.
     */
    public static String getLoginToken(Context context) {
        Credential credential = DataManager.getInstance().getCurrentCredential(context);
        return credential != null ? credential.getRefreshToken() : null;
    }

    /** The user agent of the device's web view, which the login server's pages expect. */
    public static String getUserAgent(Context context) {
        return WebSettings.getDefaultUserAgent(context);
    }

    /** Hands the login cookies (Set-Cookie values of the login domain) to the web views. */
    public static void setCookies(Context context, List<String> cookieValues) {
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        for (String value : cookieValues) {
            manager.setCookie(LOGIN_DOMAIN_URL, value);
        }
        manager.flush();
    }

    /**
     * Lets the web view of a login page keep the login cookies; with thirdPartyCookies it also takes
     * those of the other login domains that the page passes through.
     */
    public static void configureWebView(WebView webView, boolean thirdPartyCookies) {
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        manager.setAcceptThirdPartyCookies(webView, thirdPartyCookies);
    }

    private static final String LOGIN_DOMAIN_URL = "https://yjapp.auth.login.weltalin.co.jp";
}
