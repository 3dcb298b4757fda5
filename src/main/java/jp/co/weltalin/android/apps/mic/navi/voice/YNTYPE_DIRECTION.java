package jp.co.weltalin.android.apps.mic.navi.voice;

/**
 * Direction read out by the voice guidance. The ordinal indexes the direction texts of the voice
 * settings; DIRECTION_NUM is the count and names no direction.
 */
public enum YNTYPE_DIRECTION {
	DIRECTION_STRAIGHT,
	DIRECTION_ANGLE_RIGHT,
	DIRECTION_RIGHT,
	DIRECTION_ANGLE_BACK_RIGHT,
	DIRECTION_TURN,
	DIRECTION_ANGLE_BACK_LEFT,
	DIRECTION_LEFT,
	DIRECTION_ANGLE_LEFT,
	DIRECTION_UNKNOWN,
	DIRECTION_NUM
}
