package jp.co.weltalin.android.apps.mic.navi.naviwrapper;

/**
 * Why no better route is offered while guiding ({@link OptimumRerouteInfo}); NONE when nothing
 * stands against it.
 */
public enum YNOptimumRerouteNG_Couse {
	NONE,
	Distance_UnderThreshold_PassPoint,
	Distance_UnderThreshold_Destination,
	Time_UnderThreshold_PassPoint,
	Time_UnderThreshold_Destination,
	Safety_RecommendRoute_GP_UnderSafetyDistance,
	Safety_GuidingRoute_GP_UnderSafetyDistance,
	Safety_BothRoute_GP_UnderSafetyDistance
}
