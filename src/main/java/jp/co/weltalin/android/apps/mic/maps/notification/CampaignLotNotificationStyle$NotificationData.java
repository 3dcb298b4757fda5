/*
 * Serializable notification payload for campaign notices; it adds no fields beyond
 * NotificationDataBase and only calls its constructor.
 */
package jp.co.weltalin.android.apps.mic.maps.notification;

import java.io.Serializable;

import jp.co.weltalin.android.apps.mic.maps.data.NotificationDataBase;

public class CampaignLotNotificationStyle$NotificationData extends NotificationDataBase implements Serializable {

    public CampaignLotNotificationStyle$NotificationData() {
        super();
    }

}
