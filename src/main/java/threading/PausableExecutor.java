/*
 * Provides a fixed-size thread pool sized from the CPU core count. Before each task starts, its
 * worker blocks while a pause flag is set, and submitTask wraps work so it runs at background
 * priority. The size is computed once when the class loads and is used for both the core and the
 * maximum. beforeExecute waits on a condition tied to the same lock that guards the flag.
 */
package threading;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.File;
import java.io.FileFilter;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Pattern;

/**
 * CPUのコア数に応じたスレッド数のThreadPoolと、タスクの実行前に一時停止する仕組みを利用するために
 * カスタマイズしたクラスなのです。
 */
public class PausableExecutor extends ThreadPoolExecutor {

    private static final int POOL_SIZE = computePoolSize();

    private boolean paused;

    private ReentrantLock lock = new ReentrantLock();

    private Condition unpaused = lock.newCondition();

    /**
     * コンストラクタ
     *
     * @param corePoolSize int
     * @param maximumPoolSize int
     */
    private PausableExecutor(int corePoolSize, int maximumPoolSize) {
        // The queue holds at most 100 waiting tasks. Once all threads are busy and it is full,
        // further submits go to the rejection handler, which by default throws
        // RejectedExecutionException.
        super(corePoolSize, maximumPoolSize, 0L, TimeUnit.MILLISECONDS,
                new ArrayBlockingQueue<Runnable>(100));
    }

    /**
     * CPUのコア数を基準にタスクのスレッド数を決定します。
     * デバイス毎にCPUのコア数が異なります。
     *
     *
     * @return pool size
     */
    @SuppressFBWarnings("DMI_HARDCODED_ABSOLUTE_FILENAME")
    private static int computePoolSize() {
        // Counts directory entries named cpu followed by digits only, such as cpu0 or cpu7.
        int cores = countMatchingFiles("/sys/devices/system/cpu/", "cpu[0-9]+");
        if (cores <= 0) {
            cores = Runtime.getRuntime().availableProcessors();
        }
        if (cores <= 0) {
            return 1;
        }
        // Two threads per core plus one; for example, 4 cores give 9 threads.
        return 1 + cores * 2;
    }

    /**
     * 指定されたパスのdirectoryを渡して、指定されたパターンにマッチするファイル数をカウントします。
     *
     * @param directory String
     * @param pattern String
     * @return count int
     */
    private static int countMatchingFiles(String directory, String pattern) {
        final Pattern filter = Pattern.compile(pattern);
        try {
            File dir = new File(directory);
            File[] files = dir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    return filter.matcher(file.getName()).matches();
                }
            });
            // listFiles returns null when the directory is missing or cannot be read. That counts
            // as zero, which makes the caller fall back to availableProcessors.
            return files == null ? 0 : files.length;
        } catch (SecurityException e) {
            return 0;
        }
    }

    /**
     * CPUのコア数に応じたスレッド数で生成するファクトリメソッドです。
     *
     * @return pausableExecutor PausableExecutor
     */
    public static PausableExecutor createDefault() {
        PausableExecutor pausableExecutor =
                new PausableExecutor(POOL_SIZE, POOL_SIZE);
        return pausableExecutor;
    }

    /**
     * タスク毎のスレッド処理の開始前に呼び出されるメソッドです。
     * 一時停止中は再開されるまで待機します。
     *
     * @param t タスクを実行するスレッド
     * @param r 実行するタスク
     */
    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        lock.lock();
        try {
            while (paused) unpaused.await();
        } catch (InterruptedException ie) {
            // Restores the interrupt status that await cleared, so the pool can see it; the task
            // still runs afterwards.
            t.interrupt();
        } finally {
            lock.unlock();
        }
    }

    /**
     * スレッドプールにタスクを登録するメソッドです。
     * タスクはバックグラウンドの優先度で実行されます。
     *
     * @param runnable Runnable
     * @return Future
     */
    public Future<?> submitTask(Runnable runnable) {
        // The returned Future belongs to the wrapper, so cancelling it also stops the original
        // task.
        return super.submit(new PriorityRunnable(runnable));
    }

}
