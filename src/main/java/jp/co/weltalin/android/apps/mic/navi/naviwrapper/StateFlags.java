/*
 * Pairs an active flag with an index, defaulting to false and -1.
 */
package jp.co.weltalin.android.apps.mic.navi.naviwrapper;

public class StateFlags {
	public boolean active = false;
	public int index = -1;
}
