/*
 * Serializable payload for heat-syndrome notices: a position, a time value and an area ID,
 * defaulting to zero or empty; toString just defers to NotificationDataBase.
 */
package jp.co.weltalin.android.apps.mic.maps.notification;

import java.io.Serializable;

import jp.co.weltalin.android.apps.mic.maps.data.NotificationDataBase;

public class HeatSyndromeNotificationStyle$NotificationData extends NotificationDataBase implements Serializable {
    public double lat = 0.0;
    public double lon = 0.0;
    public long time = 0;
    public String areaId = "";

    @Override
    public String toString() {
        return super.toString();
    }

}
