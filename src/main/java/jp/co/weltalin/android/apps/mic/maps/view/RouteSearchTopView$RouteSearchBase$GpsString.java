/*
 * Declares three constants, START, END and NONE, with no fields or behaviour.
 */
package jp.co.weltalin.android.apps.mic.maps.view;

    public enum RouteSearchTopView$RouteSearchBase$GpsString {
    	START,
        END,
        NONE,
    }
