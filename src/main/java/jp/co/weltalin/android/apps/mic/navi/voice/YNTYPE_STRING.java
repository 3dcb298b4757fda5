package jp.co.weltalin.android.apps.mic.navi.voice;

/**
 * Fixed words of the voice guidance. The ordinal indexes the strings of the voice settings;
 * STRING_NUM is the count and names no word.
 */
public enum YNTYPE_STRING {
	UNIT_METER,
	UNIT_KILOMETER,
	CONVERT_IC,
	CONVERT_JCT,
	STRING_NUM
}
