/*
 * Tests voice guidance directions against one exit direction fixed when the filter is built.
 */
package jp.co.weltalin.android.apps.mic.navi.naviwrapper;

import jp.co.weltalin.android.apps.mic.navi.voice.VoiceDirEnum;
import jp.co.weltalin.android.apps.mic.navi.voice.YNTYPE_DIRECTION;

public class DirectionFilter {
	private final int dirFilter;
	
	public DirectionFilter(int exitDir) {
		dirFilter = exitDir;
	}
	
	/** -1 はどの方向にも一致する */
	public boolean matches(YNTYPE_DIRECTION voiceDir) {
		// Converts by constant name, so a YNTYPE_DIRECTION name that has no VoiceDirEnum
		// counterpart makes valueOf throw IllegalArgumentException.
		final int dir = VoiceDirEnum.valueOf(voiceDir.toString()).getDirInt();
		// A -1 on the voice side also matches any filter.
		return dirFilter == -1 || dir == -1 || dirFilter == dir;
	}
}
