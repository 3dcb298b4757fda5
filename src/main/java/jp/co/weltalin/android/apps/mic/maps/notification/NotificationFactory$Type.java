/*
 * Kinds of notification factory; createFactory recognises only Weather.
 */
package jp.co.weltalin.android.apps.mic.maps.notification;

public enum NotificationFactory$Type {
    Weather
}
