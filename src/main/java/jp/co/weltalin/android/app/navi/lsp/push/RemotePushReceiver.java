/*
 * Hooks the push library's receiver callbacks to add logging. Dismissals and arrivals are each
 * logged as a push event, and this receiver reports the Push hierarchy id. An arrival also sets
 * the Notice NO_CACHE_REQUEST storage flag to true.
 */
package jp.co.weltalin.android.app.navi.lsp.push;

import android.content.Context;
import android.content.Intent;

import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys;
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager;
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerParameter;
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId;
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam;
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager;
import jp.co.weltalin.pushpf.receiver.PushReceiver;

public class RemotePushReceiver extends PushReceiver implements CustomLoggerParameter {
    /**
     * Takes this receiver as its CustomLoggerParameter, so it can read getHierarchyId and
     * getPageViewParam.
     */
    private CustomLoggerManager customLoggerManager = new CustomLoggerManager(this);

    @Override
    public SpaceId getHierarchyId() {
        return SpaceId.Push;
    }

    @Override
    protected void onPushDismiss(Context context, Intent intent) {
        // The base handling runs first, and the dismissal is logged afterwards.
        super.onPushDismiss(context, intent);
        customLoggerManager.logPushEvent(intent, "push_delete");
    }

    @Override
    protected void onPushReceive(Context context, Intent intent) {
        super.onPushReceive(context, intent);
        customLoggerManager.logPushEvent(intent, "push_recv");
        // Set on every received push, after the arrival is logged.
        StorageManager.write(StorageKeys.Notice.NO_CACHE_REQUEST, true);
    }

    @Override
    public PageViewParam getPageViewParam() {
        return null;
    }
}
