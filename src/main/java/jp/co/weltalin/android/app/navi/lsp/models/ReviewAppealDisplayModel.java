/*
 * Keeps a persisted three-state flag for the review appeal in StorageManager: resetDisplayStatus
 * arms it as BEFORE_DISPLAY, setNotDisplayed sets NOT_DISPLAY, and updateDisplayStatus advances it
 * according to how the app was started.
 */
package jp.co.weltalin.android.app.navi.lsp.models;

import jp.co.weltalin.android.app.navi.lsp.activities.AppLaunchDispatcher;
import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys;
import jp.co.weltalin.android.app.navi.lsp.utils.AppVersionChecker;
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager;

public class ReviewAppealDisplayModel {
    public enum DisplayStatus {
        NOT_DISPLAY,
        BEFORE_DISPLAY,
        DISPLAY
    }

    public static void resetDisplayStatus() {
        StorageManager.write(StorageKeys.ReviewAppeal.HAS_BEEN_DISPLAYED, DisplayStatus.BEFORE_DISPLAY);
    }

    public static void setNotDisplayed() {
        StorageManager.write(StorageKeys.ReviewAppeal.HAS_BEEN_DISPLAYED, DisplayStatus.NOT_DISPLAY);
    }

    public static void updateDisplayStatus(AppVersionChecker.StartingStatus startingStatus) {
        StorageKeys.ReviewAppeal key = StorageKeys.ReviewAppeal.HAS_BEEN_DISPLAYED;
        DisplayStatus displayStatus = (DisplayStatus)StorageManager.read(key);
        // While the start guide should be shown, no transition happens, even though the status has
        // already been read.
        if(AppLaunchDispatcher.shouldShowStartGuide()) {
            return;
        }

        // Example: an OTHER start with BEFORE_DISPLAY stored turns it into DISPLAY; NOT_DISPLAY
        // and DISPLAY are left as they are.
        switch(startingStatus) {
            case FIRST_ON_UPDATED:
                // Re-arming happens only when the V6_4_0 version code equals 1147.
                if(1147 == AppVersionChecker.VersionType.V6_4_0.getVersionCode()) {
                    StorageManager.write(key, DisplayStatus.BEFORE_DISPLAY);
                }
                break;
            case OTHER:
                if(displayStatus == DisplayStatus.BEFORE_DISPLAY) {
                    StorageManager.write(key, DisplayStatus.DISPLAY);
                }
                break;
            default:
                break;
        }
    }
}
