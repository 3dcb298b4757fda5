/*
 * Static helpers that save and load percentage and release-status settings through StorageManager
 * under typed keys; each getter casts the stored object and, if the cast fails, logs the error and
 * returns a fallback.
 */
package jp.co.weltalin.android.app.navi.lsp.models;

import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys;
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager;
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2;

public class ConfigStorage {

    public static void setPercent(StorageKeys.ConfigPercentKey key, Integer percent) {
        StorageManager.write(key, percent);
    }

    public static void setReleaseStatus(StorageKeys.ConfigReleasedKey tKey, ConfigModel.ReleaseStatus status) {
        StorageManager.write(tKey, status);
    }

    public static Integer getPercent(StorageKeys.ConfigPercentKey key) {
        // Null is returned both when the stored value is null and when the cast fails.
        Integer percent = null;
        try {
            percent = (Integer) StorageManager.read(key);
        } catch (ClassCastException e) {
            AppLogger2.logThrowable(e);
        }
        return percent;
    }

    public static ConfigModel.ReleaseStatus getReleaseStatus(StorageKeys.ConfigReleasedKey key) {
        // NOT_RELEASED survives only when the cast throws; a stored null comes back as null.
        ConfigModel.ReleaseStatus percent = ConfigModel.ReleaseStatus.NOT_RELEASED;
        try {
            percent = (ConfigModel.ReleaseStatus) StorageManager.read(key);
        } catch (ClassCastException e) {
            AppLogger2.logThrowable(e);
        }
        return percent;
    }
}
