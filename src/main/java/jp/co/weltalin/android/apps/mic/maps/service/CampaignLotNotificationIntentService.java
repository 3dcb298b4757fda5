/*
 * Posts the campaign notification. It rebuilds NotificationData from the ticker, title and text
 * extras and lets a CampaignLotNotificationStyle from the builder turn that data into a
 * Notification. It then replaces any earlier notification under a fixed id and reports a
 * "cmp_push" analytics event.
 */
package jp.co.weltalin.android.apps.mic.maps.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

import jp.co.weltalin.android.apps.mic.maps.AppLog;
import jp.co.weltalin.android.apps.mic.maps.common.Analytics;
import jp.co.weltalin.android.apps.mic.maps.notification.CampaignLotNotificationStyle;
import jp.co.weltalin.android.apps.mic.maps.notification.CampaignLotNotificationStyleBuilder;

public class CampaignLotNotificationIntentService extends IntentService {
    private static final String TAG = CampaignLotNotificationIntentService.class.getSimpleName();

    public CampaignLotNotificationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AppLog.d(TAG, "#onHandleIntent");

        showNotification(intent);

    }

    /**
     * The "datetime" extra set by CampaignLotIntentService is not read here. Missing extras come
     * through as null strings.
     */
    public void showNotification(Intent intent) {
        AppLog.d(TAG, "#showNotification");
        Context context = getApplicationContext();
        String tickerText = intent.getStringExtra("ticker_text");
        String contentTitle = intent.getStringExtra("content_title");
        String contentText = intent.getStringExtra("content_text");

        CampaignLotNotificationStyle.NotificationData data = new CampaignLotNotificationStyle.NotificationData();
        data.tickerText = tickerText;
        data.contentTitle = contentTitle;
        data.contentText = contentText;
        CampaignLotNotificationStyle style = new CampaignLotNotificationStyleBuilder()
                .create(getApplicationContext());
        style.setNotificationData(data);

        AppLog.d(TAG, "----- Notification Build -----");
        Notification notification = style.buildNotification();
        // A null notification ends the method without posting anything or sending the analytics
        // event.
        if (notification == null) {
            AppLog.e(TAG, "Notification Is Null");
            return;
        }

        NotificationManager mManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Cancelling first removes any earlier notification under this id before the new one is
        // posted. CampaignLotIntentService.cancelNotification removes it by the same id.
        mManager.cancel(2131165256);
        mManager.notify(2131165256, notification);
        // The event is sent, with no parameters, only after notify has been called.
        Analytics.sendEvent(context, "cmp_push", new HashMap<String, String>());
    }

}
