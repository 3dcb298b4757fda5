package jp.co.weltalin.android.apps.map;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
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

    /**
     * The navigation engine's wrapper loads the engine's native libraries (System.loadLibrary); on this host its
     * engine is the Java stand-in (stubs/jp/co/garmeno), so the wrapper runs as a class Robolectric instruments, for
     * which the host's loadLibrary loads nothing and succeeds.
     */
    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .addInstrumentedClass("jp.co.weltalin.android.apps.mic.navi.naviwrapper.YNNaviWrapper").build();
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
        // Each start is a new process on Android: the app start-up, WorkManager and the navigation engine's wrapper
        // of an earlier test (executors, constraint trackers and location listeners bound to that test's
        // application) don't carry over.
        String[][] singletons = {{"androidx.startup.AppInitializer", "sInstance"},
                {"androidx.work.impl.WorkManagerImpl", "sDelegatedInstance"},
                {"androidx.work.impl.WorkManagerImpl", "sDefaultInstance"},
                {"jp.co.weltalin.android.apps.mic.navi.naviwrapper.YNNaviWrapper", "instance"}};
        for (String[] singleton : singletons) {
            Field field = sandbox.getRobolectricClassLoader().loadClass(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
