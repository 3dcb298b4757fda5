/*
 * createFactory picks a concrete factory by type, and that factory's createStyle then makes a
 * NotificationSizes style for a context.
 */
package jp.co.weltalin.android.apps.mic.maps.notification;

import android.content.Context;

import jp.co.weltalin.android.apps.mic.maps.notification.weather.WeatherNotificationFactory;

public abstract class NotificationFactory {

    public static NotificationFactory createFactory(Context context, NotificationFactory$Type type) {
        // Types other than Weather, null included, give null.
        return type == NotificationFactory$Type.Weather ? new WeatherNotificationFactory() : null;
    }

    public abstract NotificationSizes createStyle(Context context);
}
