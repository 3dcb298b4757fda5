/*
 * Static logging hooks for a tag and message or for a Throwable; every body is empty, so the calls
 * do nothing.
 */
package jp.co.weltalin.android.navikit.core;

public class DebugLog {
	public static void verbose(String tag, String message) {
	}

	public static void debug(String tag, String message) {
	}

	public static void info(String tag, String message) {
	}

	public static void error(Throwable e) {
	}

	public static void warn(String tag, String message) {
	}

}
