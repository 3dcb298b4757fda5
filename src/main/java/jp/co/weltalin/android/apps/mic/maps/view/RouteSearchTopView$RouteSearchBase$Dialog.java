/*
 * Picks the message that showProgress displays: GPS search text or route search text.
 */
package jp.co.weltalin.android.apps.mic.maps.view;

    public enum RouteSearchTopView$RouteSearchBase$Dialog {
    	GPS,
        ROUTESEARCH
    }
