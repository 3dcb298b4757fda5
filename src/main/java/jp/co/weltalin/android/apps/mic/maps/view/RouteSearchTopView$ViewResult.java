/*
 * Declares three constants, ROUTE, SUMMARY and AUTO, carrying no data.
 */
package jp.co.weltalin.android.apps.mic.maps.view;

    public enum RouteSearchTopView$ViewResult {
    	ROUTE,
        SUMMARY,
        AUTO
    }
