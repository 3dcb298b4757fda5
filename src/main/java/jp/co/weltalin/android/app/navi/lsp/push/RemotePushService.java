/*
 * Turns each incoming push Intent into a system notification. The payload is parsed into
 * RemotePushData and rendered by PushNotificationBuilder with this service's small icon. The
 * result is raised to maximum priority with sound and vibration, then posted under the payload
 * type and notice id.
 */
package jp.co.weltalin.android.app.navi.lsp.push;

import android.app.Notification;
import android.content.Intent;

import androidx.annotation.DrawableRes;

import jp.co.weltalin.android.app.navi.lsp.notification.NotificationUtil;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.pushpf.receiver.PushService;

public class RemotePushService extends PushService {

    @Override
    public void handlePushIntent(Intent intent) {

        RemotePushData pushData = new RemotePushData(intent);

        PushNotificationBuilder pushNotificationBuilder = new PushNotificationBuilder(getApplicationContext(), pushData, getSmallIconId(intent));

        Notification notification = pushNotificationBuilder.build();
        // A null build result means nothing is posted for this push.
        if (null != notification) {
            // 優先度を最大にし、音とバイブを有効にする
            notification.priority = Notification.PRIORITY_MAX;
            // OR keeps any default flags the builder already set while adding sound and vibration.
            notification.defaults = notification.defaults | Notification.DEFAULT_SOUND;
            notification.defaults = notification.defaults | Notification.DEFAULT_VIBRATE;

            NotificationUtil.postNotificationWithId(pushData.getType().getType(), pushData.getNoticeId(), notification);
        }
    }

    /**
     * Returns the same icon for every intent; subclasses may override it to choose one by intent.
     */
    @DrawableRes
    protected int getSmallIconId(Intent intent) {
        return R.mipmap.n_maps;
    }
}
