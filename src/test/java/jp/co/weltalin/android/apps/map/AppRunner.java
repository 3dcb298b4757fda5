package jp.co.weltalin.android.apps.map;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Robolectric as Android starts the app: the manifest's content providers (WorkManager's InitializationProvider
 * among them) are created before Application.onCreate, which Robolectric leaves out by default, and the device's
 * key store (DeviceKeyStore) is there for the secured storage.
 */
public class AppRunner extends RobolectricTestRunner {

    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        DeviceKeyStore.install();
        // Android always has a default handler for uncaught exceptions (Crashlytics hands on to it): here it
        // makes the exception the test's failure.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
                if (error instanceof RuntimeException) throw (RuntimeException) error;
                if (error instanceof Error) throw (Error) error;
                throw new RuntimeException(error);
            });
        }
        // Each start is a new process on Android: the app start-up, WorkManager and the HaaS scheduler of an earlier
        // test (executors, constraint trackers and job scheduler bound to that test's application) don't carry over.
        String[][] singletons = {{"androidx.startup.AppInitializer", "sInstance"},
                {"androidx.work.impl.WorkManagerImpl", "sDelegatedInstance"},
                {"androidx.work.impl.WorkManagerImpl", "sDefaultInstance"},
                {"jp.co.weltalin.android.haas.HaasJobScheduler", "instance"}};
        for (String[] singleton : singletons) {
            Field field = sandbox.getRobolectricClassLoader().loadClass(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        // Nor do what the app's objects keep in the JVM (they exist once an earlier test in this sandbox set up the main
        // looper): AppInfoModel's app info, config and "updating" flag, which a post that Robolectric dropped at that
        // test's end would keep from ever changing, and the secured store's open files of that test's app data.
        ClassLoader loader = sandbox.getRobolectricClassLoader();
        if (loader.loadClass("android.os.Looper").getMethod("getMainLooper").invoke(null) != null) {
            Class<?> model = loader.loadClass("jp.co.weltalin.android.app.navi.lsp.models.AppInfoModel");
            model.getMethod("setUpdating", boolean.class).invoke(null, false);
            Field notSet = loader.loadClass("androidx.lifecycle.LiveData").getDeclaredField("NOT_SET");
            notSet.setAccessible(true);
            for (String data : new String[] {"mData", "mPendingData"}) {
                Field field = notSet.getDeclaringClass().getDeclaredField(data);
                field.setAccessible(true);
                field.set(model.getMethod("getAppInfoData").invoke(null), notSet.get(null));
                field.set(model.getMethod("getConfigData").invoke(null), notSet.get(null));
            }
            Field files = loader.loadClass("jp.co.weltalin.android.securedpreferences.SecretKeyManager").getDeclaredField("preferencesCache");
            files.setAccessible(true);
            ((java.util.Map<?, ?>) files.get(null)).clear();
        }
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
