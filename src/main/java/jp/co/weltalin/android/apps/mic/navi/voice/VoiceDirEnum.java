package jp.co.weltalin.android.apps.mic.navi.voice;

/**
 * Direction number of each {@link YNTYPE_DIRECTION} (looked up by the same constant name): 0 is
 * straight on, counting clockwise in eighths of a turn; -1 (unknown) matches any direction.
 */
public enum VoiceDirEnum {
	DIRECTION_STRAIGHT(0),
	DIRECTION_ANGLE_RIGHT(1),
	DIRECTION_RIGHT(2),
	DIRECTION_ANGLE_BACK_RIGHT(3),
	DIRECTION_TURN(4),
	DIRECTION_ANGLE_BACK_LEFT(5),
	DIRECTION_LEFT(6),
	DIRECTION_ANGLE_LEFT(7),
	DIRECTION_UNKNOWN(-1),
	DIRECTION_NUM(-1);

	private final int dir;

	VoiceDirEnum(int dir) {
		this.dir = dir;
	}

	public int getDirInt() {
		return dir;
	}
}
