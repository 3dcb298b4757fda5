/*
 * Declares two modes, INPUT and RESULT, with no fields or methods.
 */
package jp.co.weltalin.android.apps.mic.maps.view;

    public enum RouteSearchTopView$ViewMode {
    	INPUT,
        RESULT
    }
