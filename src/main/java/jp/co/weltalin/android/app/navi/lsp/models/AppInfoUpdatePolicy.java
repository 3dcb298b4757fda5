/*
 * Decides whether the map update dialog described in app info should be shown, and records the id
 * of a shown dialog. shouldShowDialog runs a chain of checks, and any of them can return false:
 * the event detail must exist, its id must differ from the stored one, the entrance history or the
 * current location must match, the Android max version must be above 1147, and the event must be
 * available. saveDialogId writes the same storage key that shouldShowDialog reads, so saving an id
 * suppresses that dialog afterwards.
 */
package jp.co.weltalin.android.app.navi.lsp.models;

import android.location.Location;
import android.text.TextUtils;

import appinfo.AppInfoUtilsKt;

import jp.co.weltalin.android.app.navi.lsp.consts.EventInfo;
import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys;
import jp.co.weltalin.android.app.navi.lsp.models.entities.appInfo.AppInfoEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.appInfo.info.UpdateDialogEntity;
import jp.co.weltalin.android.app.navi.lsp.utils.AreaChecker;
import jp.co.weltalin.android.app.navi.lsp.utils.IndoorLocationController;
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager;

public class AppInfoUpdatePolicy extends BaseModel {
    private static final AppInfoUpdatePolicy INSTANCE = new AppInfoUpdatePolicy();

    // For SingleTon
    private AppInfoUpdatePolicy() {
        super();
    }

    public static AppInfoUpdatePolicy getInstance() {
        return INSTANCE;
    }

    /**
     * An empty area means there is no area limit, so it matches. If an area is set but there is no
     * last known location, the check fails because the position cannot be tested.
     */
    private boolean isAreaMatched(UpdateDialogEntity entity) {
        if (TextUtils.isEmpty(entity.getArea())) {
            return true;
        }
        Location location = IndoorLocationController.getInstance().getLastLocation();
        if (location == null) {
            return false;
        }
        final AreaChecker areaChecker = new AreaChecker(entity.getArea());
        return areaChecker.isInside(location.getLatitude(), location.getLongitude());
    }

    /**
     * This is a plain substring test: history "a/b/c" matches custom URL "b/c". An empty value on
     * either side never matches.
     */
    private boolean isCustomUrlMatched(UpdateDialogEntity entity, String entranceAppHistory) {
        if (TextUtils.isEmpty(entranceAppHistory)) {
            return false;
        }
        if (TextUtils.isEmpty(entity.getCustomUrl())) {
            return false;
        }
        return entranceAppHistory.contains(entity.getCustomUrl());
    }

    public void saveDialogId(String dialogId) {
        StorageManager.write(StorageKeys.UpdateDialog.MAP_UPDATE_DIALOG, dialogId);
    }

    public boolean shouldShowDialog(AppInfoEntity appInfo, String entranceAppHistory) {
        UpdateDialogEntity entity =
            (UpdateDialogEntity) AppInfoUtilsKt.getEventDetail(appInfo, EventInfo.MAP_UPDATE_DIALOG);
        if (entity == null) {
            return false;
        }
        String dialogId = (String) StorageManager.read(StorageKeys.UpdateDialog.MAP_UPDATE_DIALOG);
        // A stored id "A" and a dialog id "A" mean the dialog was already shown. An empty dialog
        // id never counts as shown.
        if (dialogId != null &&
                !TextUtils.isEmpty(entity.getId()) &&
                dialogId.equals(entity.getId())) {
            return false;
        }
        // Passing either the custom URL check or the area check is enough to continue.
        if (!isCustomUrlMatched(entity, entranceAppHistory) && !isAreaMatched(entity)) {
            return false;
        }

        // A missing version object and a missing Android value both stop the dialog, which also
        // keeps the comparison below from unboxing null.
        if (entity.getMaxAppVersionEntity() == null || entity.getMaxAppVersionEntity().getAndroid() == null) {
            return false;
        }
        final int MAX_APP_VERSION = 1147;
        if (entity.getMaxAppVersionEntity().getAndroid() <= MAX_APP_VERSION) {
            return false;
        }
        return AppInfoUtilsKt.isEventAvailable(appInfo, EventInfo.MAP_UPDATE_DIALOG);
    }

}
