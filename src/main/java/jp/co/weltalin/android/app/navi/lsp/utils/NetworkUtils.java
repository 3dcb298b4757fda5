package jp.co.weltalin.android.app.navi.lsp.utils;

import jp.co.weltalin.android.app.navi.lsp.applications.MainApplication;

/**
 * Whether the device has a connected network now (the screens check it before they request and
 * show their connection error instead).
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static boolean isConnected() {
        return jp.co.lorrara.networkreachability.utils.NetworkUtils.isNetworkConnected(MainApplication.getInstance());
    }
}
