/*
 * Wraps a Future from a ThreadPoolExecutor as a Realm async task handle, so that cancelling it
 * interrupts the task if it is running and also removes it from the executor's waiting queue.
 */
package threading;

import io.realm.RealmAsyncTask;

import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * RealmAsyncTaskを実装したクラスです。
 */
public final class CancellableTask implements RealmAsyncTask {

    /**
     * Volatile so that a cancel on one thread is seen by isCancelled on another thread. It becomes
     * true whenever cancel runs, whatever future.cancel returned.
     */
    private volatile boolean cancelled = false;

    private final Future<?> future;
    private final ThreadPoolExecutor executor;

    /**
     * コンストラクタでFutureとThreadPoolExecutorを受け取ります。
     *
     * @param future Future
     * @param executor ThreadPoolExecutor
     */
    public CancellableTask(final Future<?> future, final ThreadPoolExecutor executor) {
        this.future = future;
        this.executor = executor;
    }

    /**
     *  このタスクをキャンセルします。
     *  実行中の場合はスレッドに割り込み、待機中の場合はキューから取り除きます。
     */
    @Override
    public void cancel() {
        future.cancel(true);
        cancelled = true;
        executor.getQueue().remove(future);
    }

    /**
     * このタスクがキャンセルされているかどうかをステータスとして確認できます
     *
     * @return キャンセル済みの場合はtrue
     */
    @Override
    public boolean isCancelled() {
        return cancelled;
    }
}
