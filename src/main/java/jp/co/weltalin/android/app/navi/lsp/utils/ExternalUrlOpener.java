/*
 * Opens http or https links in the app's BrowserFragment and silently drops any other URL.
 */
package jp.co.weltalin.android.app.navi.lsp.utils;

import android.webkit.URLUtil;

import jp.co.weltalin.android.app.navi.lsp.fragments.BrowserFragment;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;

public class ExternalUrlOpener {
    private static ClickListenerUtils.ClickGuard clickGuard;

    public static void open(MainActivity activity, String url, ClickListenerUtils.ClickGuard clickGuard) {
        open(activity, url, null, clickGuard);
    }

    public static void open(MainActivity activity, String url, String title, ClickListenerUtils.ClickGuard clickGuard) {
        // The guard is stored before the URL check, so even a rejected URL replaces the last
        // stored guard.
        ExternalUrlOpener.clickGuard = clickGuard;

        if (!URLUtil.isNetworkUrl(url)) {
            return;
        }

        BrowserFragment.open(activity, url, title, clickGuard);
    }
}
