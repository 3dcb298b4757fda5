package jp.co.weltalin.android.apps.map;

import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.Schedulers;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.constraints.NetworkState;
import androidx.work.impl.constraints.trackers.ConstraintTracker;
import androidx.work.impl.model.WorkSpec;

import java.lang.reflect.Field;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import jp.co.weltalin.android.app.navi.lsp.models.AppInfoModel;

/**
 * Lets WorkManager (the one that the manifest's InitializationProvider started) run queued work as on a device:
 * the device comes online, and a request's initial delay passes (its enqueue time moves back by that delay and
 * WorkManager's schedulers are asked again; androidx.work.testing, whose TestDriver does this, is not on this build's
 * class path). The worker is still created and run by WorkManager itself.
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

    /** Runs the main looper until the condition holds (30 s at most: a busy machine runs the workers slowly). */
    public static void await(BooleanSupplier condition) {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) idle();
    }

    /**
     * Downloads the config as the app does until it stays: a download still on its way (the one a test's new app info
     * starts) is cancelled by this one and then ends the config as null, which may be after this one landed.
     */
    public static void loadConfig(BooleanSupplier loaded) {
        for (int tries = 0; tries < 3; tries++) {
            boolean[] finished = {false};
            AppInfoModel.updateConfig(error -> finished[0] = true);
            await(() -> finished[0]);
            settle();
            if (loaded.getAsBoolean()) return;
        }
    }

    /**
     * Undoes what an earlier test in this process left half done in the app's singletons: Robolectric drops what the
     * main looper holds when a test ends, so an app.info update whose return to the main thread was dropped stays
     * "updating", and a LiveData whose posted value was dropped never posts again (a device drops neither). This
     * start's own requests (to this machine) land first; what is still pending after that was dropped.
     */
    public static void resumeAppInfo() {
        settle();
        AppInfoModel.setUpdating(false);
        try {
            Field pending = LiveData.class.getDeclaredField("mPendingData");
            Field notSet = LiveData.class.getDeclaredField("NOT_SET");
            pending.setAccessible(true);
            notSet.setAccessible(true);
            pending.set(AppInfoModel.getAppInfoData(), notSet.get(null));
            pending.set(AppInfoModel.getConfigData(), notSet.get(null));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Lets replies still on their way land before the test ends: Robolectric drops what the main looper holds then,
     * and a LiveData of the app's singletons whose posted value was dropped never posts again.
     */
    public static void settle() {
        for (int i = 0; i < 30; i++) idle();
    }

    /** The device's clock shows this local time today: the default zone becomes one whose offset puts now there. */
    public static void localTime(int hour, int minute) {
        long day = TimeUnit.DAYS.toMillis(1);
        long offset = Math.floorMod(TimeUnit.HOURS.toMillis(hour) + TimeUnit.MINUTES.toMillis(minute) - System.currentTimeMillis(), day);
        TimeZone.setDefault(new SimpleTimeZone((int) (offset >= day / 2 ? offset - day : offset), "test"));
    }

    public static List<WorkInfo> infos(String uniqueName) {
        try {
            return workManager().getWorkInfosForUniqueWork(uniqueName).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The device has a validated Wi-Fi network, and WorkManager's network tracker (on WorkManager's own context) hears
     * of it as its network callback would (Robolectric's connectivity manager calls no callback when its state is set).
     */
    public static void goOnline() {
        ConnectivityManager connectivity = workManager().getApplicationContext().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        ConstraintTracker<NetworkState> tracker = workManager().getTrackers().getNetworkStateTracker();
        tracker.setState(tracker.readSystemState());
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
