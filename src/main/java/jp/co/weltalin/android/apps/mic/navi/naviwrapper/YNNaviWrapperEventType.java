package jp.co.weltalin.android.apps.mic.navi.naviwrapper;

/**
 * Kind of a {@link NaviEvent} that the wrapper reports during guidance.
 */
public enum YNNaviWrapperEventType {
	Unknown,
	NaviStart,
	DistanceFarGeneral,
	DistanceFarHighway,
	DistanceOther,
	Juncture,
	MainJuncture,
	Lane,
	TransitPointPass,
	AroundViaPoint,
	AroundGoal,
	Goal,
	Jam,
	Restriction,
	LimitSpeed,
	StopPoint,
	Railway,
	TunnelIn,
	Zone30IN,
	Zone30OUT,
	OptimumReroute,
	FreePhrase
}
