/*
 * Notification style for pollen notices. The constructor fills the inherited title and icon
 * resource IDs. createPendingIntent builds a geo URI from position, time and area ID and wraps it
 * in a PendingIntent that opens MainActivity. The static helpers are public, so the same URI and
 * intent can be built without an instance.
 */
package jp.co.weltalin.android.apps.mic.maps.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import jp.co.weltalin.android.apps.mic.maps.MainActivity;
import jp.co.weltalin.android.apps.mic.maps.R;

public class PollenInfoNotificationStyle extends NotificationSizes {

    private PollenInfoNotificationStyle$NotificationData notificationData;

    public PollenInfoNotificationStyle(Context context) {
        super(context);

        titleResourceId = R.string.external_notification_polleninfo_title;
        smallIconResourceId = R.drawable.notification_logo;
        largeIconResourceId = R.drawable.notification_usb_pinwheel;
    }

    @Override
    public Notification buildNotification() {
        return null;
    }

    public void setNotificationData(PollenInfoNotificationStyle$NotificationData notificationData) {
        this.notificationData = notificationData;
    }

    public PollenInfoNotificationStyle$NotificationData getNotificationData() {
        return notificationData;
    }

    @Override
    protected PendingIntent createPendingIntent(double lat, double lon, long time, String areaId) {
        String uri = buildGeoUri(lat, lon, time, areaId);
        return createPendingIntentForUri(context, uri);
    }

    /**
     * Example: lat 35.0, lon 139.5, time 1000 and areaId "13" give
     * geo:35.0,139.5?action=action_polleninfo&lat=35.0&lon=139.5&pollen_time=1000&area_uniqe_id=13.
     * The position appears in both the path and the query, and doubles use Java's default string
     * form.
     */
    public static String buildGeoUri(double lat, double lon, long time, String areaId) {
        return "geo:" + lat + "," + lon + "?action=action_polleninfo&lat=" + lat + "&lon=" + lon
                + "&pollen_time=" + time + "&area_uniqe_id="
                + areaId;
    }

    public static PendingIntent createPendingIntentForUri(Context context, String uri) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setData(Uri.parse(uri));

        // Each distinct URI is distinct intent data, so it gets its own PendingIntent although
        // every call passes request code 0 and flags 0.
        return PendingIntent.getActivity(context, 0, intent, 0);
    }

}
