package jp.co.weltalin.android.apps.mic.navi.voice;

/**
 * Kind of road that a guidance point lies on.
 */
public enum YNTYPE_ROAD {
	ROAD_COMMON,
	ROAD_HIGHWAY
}
