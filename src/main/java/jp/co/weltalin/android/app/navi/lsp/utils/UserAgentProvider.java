/*
 * Builds a user-agent string from a fresh WebView's default one plus " YJApp-ANDROID", the package
 * name and the app version.
 */
package jp.co.weltalin.android.app.navi.lsp.utils;

import android.content.Context;
import android.webkit.WebView;

public class UserAgentProvider {
    public static String getUserAgent(Context context) {
        WebView webview = new WebView(context);
        String userAgent = webview.getSettings().getUserAgentString();
        userAgent += " YJApp-ANDROID " + context.getPackageName() + "/" + AppVersionChecker.getVersionName(context);
        return userAgent;
    }
}
