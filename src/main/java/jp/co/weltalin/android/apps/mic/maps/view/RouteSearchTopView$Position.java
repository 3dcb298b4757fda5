/*
 * Declares two constants, START and END, with no fields or methods.
 */
package jp.co.weltalin.android.apps.mic.maps.view;

    public enum RouteSearchTopView$Position {
        START,
        END,
    }
