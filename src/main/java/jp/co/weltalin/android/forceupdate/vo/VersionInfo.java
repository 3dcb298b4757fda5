/*
 * Reads the device's SDK level and the app's version code from a Context once, at construction,
 * for use by the display-condition checks. If the package lookup fails, the version code becomes
 * -1 and the failure is kept as an APP_CONFIG error that callers can check through hasError and
 * getError.
 */
package jp.co.weltalin.android.forceupdate.vo;

import android.content.Context;
import android.os.Build;

import jp.co.weltalin.android.forceupdate.exception.ForceUpdateException;

/**
 * アプリの情報を保持するクラス
 */
public class VersionInfo {
    private int versionCode;
    private final int sdkInt;

    private ForceUpdateException error = null;

    /**
     * インスタンス生成
     * @param context 利用しているプロジェクトのコンテキスト
     */
    public VersionInfo(Context context) {
        this.sdkInt = Build.VERSION.SDK_INT;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            // -1 fails any App min of 0 or more, so such conditions reject the candidate instead
            // of the failure being thrown here.
            versionCode = -1;
            error = ForceUpdateException.configurationFailed("Contextからパッケージの情報が取得できません", e);
        }
    }

    int getVersionCode() {
        return versionCode;
    }

    public ForceUpdateException getError() {
        return error;
    }

    int getSdkInt() {
        return sdkInt;
    }

    public boolean hasError() {
        return error != null;
    }
}
