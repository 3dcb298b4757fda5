/*
 * Settings upkeep that runs with the previously installed version code. checkAreaSetting deletes
 * the stored area setting when that version is older than V6_3_1, and keeps it for equal or newer
 * versions.
 */
package jp.co.weltalin.android.app.navi.lsp.models;

import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys;
import jp.co.weltalin.android.app.navi.lsp.utils.AppVersionChecker;
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager;

public class AppSettingsModel extends BaseModel {
    private static final AppSettingsModel INSTANCE = new AppSettingsModel();

    private AppSettingsModel() { }

    public static AppSettingsModel getInstance() {
        return INSTANCE;
    }

    public void checkAreaSetting(int lastAppVersion) {
        if (lastAppVersion < AppVersionChecker.VersionType.V6_3_1.getVersionCode()) {
            StorageManager.remove(StorageKeys.Content.AREA_SETTING);
        }
    }
}
