package jp.co.weltalin.android.apps.mic.navi.naviwrapper;

/**
 * Guidance state of the wrapper: no guidance, guidance along the road without a route, or
 * guidance along a calculated route.
 */
public enum YNGuidanceStatus {
	RoadGuide_OFF,
	RoadGuide_ON,
	RouteGuide
}
