/*
 * Serializable payload for install notices: a time value and a notice type. noticeType defaults to
 * 0, which matches none of the three INSTALL_NOTICE_TYPE constants.
 */
package jp.co.weltalin.android.apps.mic.maps.notification;

import java.io.Serializable;

import jp.co.weltalin.android.apps.mic.maps.data.NotificationDataBase;

public class InstallNotificationStyle$NotificationData extends NotificationDataBase implements Serializable {
    public static final int INSTALL_NOTICE_TYPE_SEARCH	= 1;
    public static final int INSTALL_NOTICE_TYPE_ROUTE = 2;
    public static final int INSTALL_NOTICE_TYPE_CROWD = 3;

    public long time = 0;
    public int noticeType = 0;

    public InstallNotificationStyle$NotificationData() {
        super();
    }
}
