package jp.co.weltalin.android.apps.map;

import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.Schedulers;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Lets WorkManager (the one that the manifest's InitializationProvider started) run queued work as on a device:
 * the device comes online, and a request's initial delay passes (its enqueue time moves back by that delay and
 * WorkManager's schedulers are asked again, as androidx.work.testing's TestDriver does). The worker is still
 * created and run by WorkManager itself.
 */
public final class WorkDriver {

    private WorkDriver() {
    }

    public static WorkManagerImpl workManager() {
        return (WorkManagerImpl) WorkManager.getInstance(RuntimeEnvironment.getApplication());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (5 s at most). */
    public static void await(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) idle();
    }

    /**
     * Lets replies still on their way land before the test ends: Robolectric drops what the main looper holds then,
     * and a LiveData of the app's singletons whose posted value was dropped never posts again.
     */
    public static void settle() {
        for (int i = 0; i < 30; i++) idle();
    }

    public static List<WorkInfo> infos(String uniqueName) {
        try {
            return workManager().getWorkInfosForUniqueWork(uniqueName).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The device has a validated network: WorkManager's network tracker (on WorkManager's own context) hears it. */
    public static void goOnline() {
        ConnectivityManager connectivity = workManager().getApplicationContext().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onCapabilitiesChanged(connectivity.getActiveNetwork(), capabilities);
        }
    }

    /** The initial delay of the queued request has passed. */
    public static void passInitialDelay(UUID id) {
        WorkManagerImpl workManager = workManager();
        offMainThread(() -> {
            WorkSpec spec = workManager.getWorkDatabase().workSpecDao().getWorkSpec(id.toString());
            workManager.getWorkDatabase().workSpecDao().setLastEnqueueTime(spec.id, System.currentTimeMillis() - spec.initialDelay);
            Schedulers.schedule(workManager.getConfiguration(), workManager.getWorkDatabase(), workManager.getSchedulers());
            return null;
        });
    }

    private static <T> T offMainThread(Callable<T> callable) {
        FutureTask<T> task = new FutureTask<>(callable);
        new Thread(task).start();
        try {
            return task.get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
