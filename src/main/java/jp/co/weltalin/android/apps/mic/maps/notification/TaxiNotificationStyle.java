/*
 * Notification style for taxi notices. The constructor fills the inherited title and icon resource
 * IDs, and createPendingIntent opens MainActivity with a geo URI built from a position and time.
 * The payload is kept only through a setter and getter.
 */
package jp.co.weltalin.android.apps.mic.maps.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import jp.co.weltalin.android.apps.mic.maps.MainActivity;
import jp.co.weltalin.android.apps.mic.maps.R;

public class TaxiNotificationStyle extends NotificationSizes {
    @SuppressWarnings("unused")
    private static final String TAG = TaxiNotificationStyle.class.getSimpleName();
    private TaxiNotificationStyle$NotificationData notificationData;

    public TaxiNotificationStyle(Context context) {
        super(context);

        titleResourceId = R.string.external_notification_taxi_title;
        smallIconResourceId = R.drawable.notification_logo;
        largeIconResourceId = R.drawable.notification_taxi;
    }

    @Override
    public Notification buildNotification() {
        return null;
    }

    public void setNotificationData(TaxiNotificationStyle$NotificationData notificationData) {
        this.notificationData = notificationData;
    }

    public TaxiNotificationStyle$NotificationData getNotificationData() {
        return notificationData;
    }

    @Override
    protected PendingIntent createPendingIntent(double lat, double lon, long time) {
        // Example: lat 35.0, lon 139.5 and time 1000 give
        // geo:35.0,139.5?action=action_taxiarrival&time=1000; unlike the pollen and heat URIs, the
        // position goes only into the path.
        String uri = "geo:" + lat + "," + lon + "?action=action_taxiarrival&time=" + time;
        Intent intent = new Intent(context, MainActivity.class);
        intent.setData(Uri.parse(uri));
        
        // Different positions or times give different intent data, so each yields its own
        // PendingIntent despite request code 0.
        return PendingIntent.getActivity(context, 0, intent, 0);
    }

}
