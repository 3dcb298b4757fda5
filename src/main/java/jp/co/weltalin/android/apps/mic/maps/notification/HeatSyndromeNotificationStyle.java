/*
 * Notification style for heat-syndrome notices. The constructor fills the inherited title and icon
 * resource IDs. createPendingIntent turns a position, time and area ID into a geo URI and wraps it
 * in a PendingIntent that opens MainActivity. The two static helpers are public, so other code can
 * build the same URI and intent without an instance.
 */
package jp.co.weltalin.android.apps.mic.maps.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import jp.co.weltalin.android.apps.mic.maps.MainActivity;
import jp.co.weltalin.android.apps.mic.maps.R;

public class HeatSyndromeNotificationStyle extends NotificationSizes {

    private HeatSyndromeNotificationStyle$NotificationData notificationData;

    public HeatSyndromeNotificationStyle(Context context) {
        super(context);

        titleResourceId = R.string.external_notification_heatsyndrom_title;
        smallIconResourceId = R.drawable.notification_logo;
        largeIconResourceId = R.drawable.notification_mush;
    }

    @Override
    public Notification buildNotification() {
        return null;
    }

    public void setNotificationData(HeatSyndromeNotificationStyle$NotificationData notificationData) {
        this.notificationData = notificationData;
    }

    public HeatSyndromeNotificationStyle$NotificationData getNotificationData() {
        return notificationData;
    }

    @Override
    protected PendingIntent createPendingIntent(double lat, double lon, long time, String areaId) {
        String uri = buildGeoUri(lat, lon, time, areaId);
        return createPendingIntentForUri(context, uri);
    }

    /**
     * Example: lat 35.0, lon 139.5, time 1000 and areaId "13" give
     * geo:35.0,139.5?action=heat_syndrom&lat=35.0&lon=139.5&pollen_time=1000&area_uniqe_id=13. The
     * doubles use Java's default string form, and the position appears both in the path and in the
     * query.
     */
    public static String buildGeoUri(double lat, double lon, long time, String areaId) {
        return "geo:" + lat + "," + lon + "?action=heat_syndrom&lat=" + lat + "&lon=" + lon
                + "&pollen_time=" + time + "&area_uniqe_id="
                + areaId;
    }

    public static PendingIntent createPendingIntentForUri(Context context, String uri) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setData(Uri.parse(uri));
        // The intent data differs for each position, time and area, so each distinct URI yields
        // its own PendingIntent even though every call uses request code 0.
        return PendingIntent.getActivity(context, 0, intent, 0);
    }
}
