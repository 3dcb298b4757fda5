/*
 * Defers a RunCallback: the background step does nothing, so executing the task just runs the
 * callback in onPostExecute on the UI thread. Any exception it throws is logged through DebugLog.
 */
package jp.co.weltalin.android.navikit.core;

import android.os.AsyncTask;

public class RunnableTask extends AsyncTask<Void, Void, Void> {

	private final RunCallback task;

    public RunnableTask(RunCallback task) {
        this.task = task;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        try {
            task.run();
        } catch (Exception e) {
            DebugLog.error(e);
        }
    }
}
