/*
 * A single no-argument action that RunnableTask invokes on the UI thread.
 */
package jp.co.weltalin.android.navikit.core;

public interface RunCallback {
	public void run();
}
