/*
 * Notification style for campaign notices. The constructor fills the title and icon resource IDs
 * inherited from NotificationSizes. createPendingIntent opens MainActivity with a geo URI whose
 * action query names the campaign view. The payload is held through a plain setter and getter, and
 * the code here does not read it.
 */
package jp.co.weltalin.android.apps.mic.maps.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import jp.co.weltalin.android.apps.mic.maps.MainActivity;
import jp.co.weltalin.android.apps.mic.maps.R;

public class CampaignLotNotificationStyle extends NotificationSizes {
    private static final String TAG = CampaignLotNotificationStyle.class.getSimpleName();
    private CampaignLotNotificationStyle$NotificationData notificationData;

    public CampaignLotNotificationStyle(Context context) {
        super(context);

        titleResourceId = R.string.external_notification_campaign_title;
        smallIconResourceId = R.drawable.notification_logo;
        largeIconResourceId = R.drawable.notification_shupin;
    }

    @Override
    public Notification buildNotification() {
        return null;
    }

    public void setNotificationData(CampaignLotNotificationStyle$NotificationData notificationData) {
        this.notificationData = notificationData;
    }

    public CampaignLotNotificationStyle$NotificationData getNotificationData() {
        return notificationData;
    }

    @Override
    protected PendingIntent createPendingIntent() {
        // The coordinates are fixed at 0,0 and no payload value is added, so every campaign notice
        // produces the same URI.
        String uri = "geo:0,0?action=action_zubatoku";
        Intent intent = new Intent(context, MainActivity.class);
        intent.setData(Uri.parse(uri));
        // Request code 0 and flags 0 with a constant URI mean repeated calls match the same
        // PendingIntent, so Android hands back the existing one rather than a new one.
        return PendingIntent.getActivity(context, 0, intent, 0);
    }
    
}
