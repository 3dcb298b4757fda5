/*
 * Runs a wrapped task after setting the current thread to Android background priority; the thread
 * keeps that priority afterwards.
 */
package threading;

/**
 * タスクの優先度をProcess.THREAD_PRIORITY_BACKGROUNDに設定してから実行するRunnableなのです。
 */
public class PriorityRunnable implements Runnable {
	private final Runnable delegate;

	PriorityRunnable(final Runnable delegate) {
		this.delegate = delegate;
	}

	@Override
	public void run() {
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		delegate.run();
	}
}
