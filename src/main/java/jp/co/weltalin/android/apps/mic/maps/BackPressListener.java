/*
 * Declares one back-press callback that returns a boolean to its caller.
 */
package jp.co.weltalin.android.apps.mic.maps;

public interface BackPressListener {
	boolean onBackPressed();
}
