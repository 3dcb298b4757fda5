/*
 * Notification style for install notices. The constructor fills the inherited title and icon
 * resource IDs, and createPendingIntent opens MainActivity with a geo URI whose type query carries
 * the notice type. The payload is kept only through a setter and getter.
 */
package jp.co.weltalin.android.apps.mic.maps.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import jp.co.weltalin.android.apps.mic.maps.MainActivity;
import jp.co.weltalin.android.apps.mic.maps.R;

public class InstallNotificationStyle extends NotificationSizes {
    private static final String TAG = InstallNotificationStyle.class.getSimpleName();
    private InstallNotificationStyle$NotificationData notificationData;

    public InstallNotificationStyle(Context context) {
        super(context);

        titleResourceId = R.string.external_notification_install;
        smallIconResourceId = R.drawable.notification_logo;
        largeIconResourceId = R.drawable.notification_shupin;
    }

    @Override
    public Notification buildNotification() {
        return null;
    }

    public void setNotificationData(InstallNotificationStyle$NotificationData notificationData) {
        this.notificationData = notificationData;
    }

    public InstallNotificationStyle$NotificationData getNotificationData() {
        return notificationData;
    }

    @Override
    protected PendingIntent createPendingIntent(int noticeType) {
        // For example, noticeType 2 gives geo:0,0?action=action_install&type=2; the number is
        // appended as given, with no check against the INSTALL_NOTICE_TYPE constants.
        String uri = "geo:0,0?action=action_install&type=" + noticeType;

        Intent intent = new Intent(context, MainActivity.class);
        intent.setData(Uri.parse(uri));
        // Different type values give different intent data, so each one yields a separate
        // PendingIntent despite the shared request code 0.
        return PendingIntent.getActivity(context, 0, intent, 0);
    }

}
