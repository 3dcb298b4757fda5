package jp.co.weltalin.android.apps.mic.navi.naviwrapper;

/**
 * Cause of a failed route calculation (see {@link RouteErrorDetail#causeOf(int)}).
 */
public enum YN_ROUTECALC_ERR_CAUSE {
	UNKNOWN,
	START_LINK,
	END_LINK,
	OTHER
}
