/*
 * Declares the callback for an update check, reporting either available update information or an
 * error.
 */
package app.forceupdate;

import jp.co.weltalin.android.forceupdate.exception.ForceUpdateException;
import jp.co.weltalin.android.forceupdate.vo.UpdateInfo;

public interface UpdateCallback {
    void onUpdateAvailable(UpdateInfo updateInfo);
    void onError(ForceUpdateException exception);
}
