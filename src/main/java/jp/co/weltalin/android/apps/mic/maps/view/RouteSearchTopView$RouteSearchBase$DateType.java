/*
 * Declares four constants, OUTGOING, INCOMING, LAST and FIRST, carrying no data.
 */
package jp.co.weltalin.android.apps.mic.maps.view;

    public enum RouteSearchTopView$RouteSearchBase$DateType {
    	OUTGOING,
        INCOMING,
        LAST,
        FIRST
    }
