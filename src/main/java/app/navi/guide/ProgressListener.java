/*
 * Declares callbacks for progress in elapsed and buffered milliseconds, for completion, and for
 * failure with an exception.
 */
package app.navi.guide;

public interface ProgressListener {
	public void onProgress(long totalElapsedMs, int bufferedMs);
	public void onComplete(long totalElapsedMs);
	public void onError(Exception e);	
}
