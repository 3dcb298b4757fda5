/*
 * Serializable payload for taxi notices: a position and a time value, all defaulting to zero, with
 * no area ID.
 */
package jp.co.weltalin.android.apps.mic.maps.notification;

import java.io.Serializable;

import jp.co.weltalin.android.apps.mic.maps.data.NotificationDataBase;

public class TaxiNotificationStyle$NotificationData extends NotificationDataBase implements Serializable {
    
    public double lat = 0.0;
    public double lon = 0.0;
    public long time = 0;
}
