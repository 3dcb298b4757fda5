package jp.co.weltalin.android.apps.mic.navi.naviwrapper;

/**
 * Result of a route calculation request.
 */
public enum YN_ROUTECALC_STATUS {
	OK,
	NODATA,
	SERVER_ERR,
	PARAM_ERR,
	SERVER_BUSY,
	NETWORK_TIMEOUT,
	NETWORK_ERR,
	OTHER_ERR
}
