package jp.co.weltalin.android.apps.map;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.shadow.api.Shadow;

/**
 * Robolectric as Android starts the app: the manifest's content providers (WorkManager's InitializationProvider
 * among them) are created before Application.onCreate, which Robolectric leaves out by default, and the device's
 * key store (DeviceKeyStore) is there for the secured storage, Google Play services (PlayServices) as a device
 * has them, the speech synthesis library (SpeechLibrary) as the device loads it, and Retrofit answering on the main
 * thread as on a device (DeviceRetrofit).
 */
public class AppRunner extends RobolectricTestRunner {

    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    /**
     * The navigation engine's wrapper and the speech synthesizer's JNI wrapper load native libraries
     * (System.loadLibrary); on this host the engine is the Java stand-in (stubs/jp/co/garmeno) and the synthesizer's
     * native methods reach its stand-in through SpeechLibrary, so both wrappers run as classes Robolectric
     * instruments, for which the host's loadLibrary loads nothing and succeeds. Retrofit's Platform is instrumented for
     * DeviceRetrofit.
     */
    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .addInstrumentedClass("jp.co.weltalin.android.apps.mic.navi.naviwrapper.YNNaviWrapper")
                .addInstrumentedClass("jp.co.weltalin.android.yjtostts.YJTosTtsJNIWrapper")
                .addInstrumentedClass("retrofit2.Platform").build();
    }

    @Override
    protected Class<?>[] getExtraShadows(FrameworkMethod method) {
        Class<?>[] shadows = super.getExtraShadows(method);
        Class<?>[] all = Arrays.copyOf(shadows, shadows.length + PlayServices.SHADOWS.length + 2);
        System.arraycopy(PlayServices.SHADOWS, 0, all, shadows.length, PlayServices.SHADOWS.length);
        all[all.length - 2] = SpeechLibrary.class;
        all[all.length - 1] = DeviceRetrofit.class;
        return all;
    }

    /**
     * Retrofit as on a device: its Platform finds itself on Android by the VM's name ("Dalvik") and then hands the
     * answers to the main thread; on the JVM it would answer on OkHttp's thread, where the screens can't take them.
     * Platform takes the device's choice when a sandbox first uses it.
     */
    @Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
    public static class DeviceRetrofit {

        @Implementation
        protected static void __staticInitializer__() throws ClassNotFoundException {
            String vm = System.getProperty("java.vm.name");
            System.setProperty("java.vm.name", "Dalvik");
            try {
                Shadow.directInitialize(Class.forName("retrofit2.Platform", false, DeviceRetrofit.class.getClassLoader()));
            } finally {
                System.setProperty("java.vm.name", vm);
            }
        }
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
        // Each start is a new process on Android: the app start-up, WorkManager, the HaaS scheduler and the navigation
        // engine's wrapper of an earlier test (executors, constraint trackers, job scheduler, favourites and location
        // listeners bound to that test's application) don't carry over, nor the view models' factory, which would hand
        // the view models of this test that application.
        String[][] singletons = {{"androidx.startup.AppInitializer", "sInstance"},
                {"androidx.work.impl.WorkManagerImpl", "sDelegatedInstance"},
                {"androidx.work.impl.WorkManagerImpl", "sDefaultInstance"},
                {"jp.co.weltalin.android.haas.HaasJobScheduler", "instance"},
                {"favorites.FavoriteManager", "instance"},
                {"jp.co.weltalin.android.apps.mic.navi.naviwrapper.YNNaviWrapper", "instance"},
                {"androidx.lifecycle.ViewModelProvider$AndroidViewModelFactory", "_instance"}};
        for (String[] singleton : singletons) {
            Field field = sandbox.getRobolectricClassLoader().loadClass(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        // Nor the process lifecycle's count of an earlier test's started and resumed screens: the first screen of a new
        // process starts and resumes it (the HaaS logging starts there).
        Object process = sandbox.getRobolectricClassLoader().loadClass("androidx.lifecycle.ProcessLifecycleOwner").getMethod("get").invoke(null);
        Object lifecycle = sandbox.getRobolectricClassLoader().loadClass("androidx.lifecycle.LifecycleRegistry")
                .getConstructor(sandbox.getRobolectricClassLoader().loadClass("androidx.lifecycle.LifecycleOwner")).newInstance(process);
        Map<String, Object> fresh = Map.of("startedCounter", 0, "resumedCounter", 0, "pauseSent", true, "stopSent", true, "registry", lifecycle);
        for (Map.Entry<String, Object> value : fresh.entrySet()) {
            Field field = process.getClass().getDeclaredField(value.getKey());
            field.setAccessible(true);
            field.set(process, value.getValue());
        }
        // Nor do AppCompat's night mode and its activities of an earlier test, which a night-mode change would recreate.
        Class<?> appCompat = sandbox.getRobolectricClassLoader().loadClass("androidx.appcompat.app.AppCompatDelegate");
        Field delegates = appCompat.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((java.util.Collection<?>) delegates.get(null)).clear();
        Field nightMode = appCompat.getDeclaredField("sDefaultNightMode");
        nightMode.setAccessible(true);
        nightMode.setInt(null, -100); // MODE_NIGHT_UNSPECIFIED
        // Nor the secured storage's files that an earlier test opened: a new process reads them anew.
        Field files = sandbox.getRobolectricClassLoader().loadClass("jp.co.weltalin.android.securedpreferences.SecretKeyManager")
                .getDeclaredField("preferencesCache");
        files.setAccessible(true);
        ((Map<?, ?>) files.get(null)).clear();
        // Nor what AppInfoModel was left waiting for (once an earlier test in this sandbox set up the main looper): its
        // "updating" flag and the app info and config posts that Robolectric dropped at that test's end, which kept
        // them from ever changing; nor the emergency alerts loaded at that test's start.
        ClassLoader loader = sandbox.getRobolectricClassLoader();
        if (loader.loadClass("android.os.Looper").getMethod("getMainLooper").invoke(null) != null) {
            Class<?> model = loader.loadClass("jp.co.weltalin.android.app.navi.lsp.models.AppInfoModel");
            model.getMethod("setUpdating", boolean.class).invoke(null, false);
            Field notSet = loader.loadClass("androidx.lifecycle.LiveData").getDeclaredField("NOT_SET");
            notSet.setAccessible(true);
            Field pending = notSet.getDeclaringClass().getDeclaredField("mPendingData");
            pending.setAccessible(true);
            pending.set(model.getMethod("getAppInfoData").invoke(null), notSet.get(null));
            pending.set(model.getMethod("getConfigData").invoke(null), notSet.get(null));
            Object components = loader.loadClass("components.ComponentInitializer").getField("instance").get(null);
            Field alerts = components.getClass().getDeclaredField("emgAlerts");
            alerts.setAccessible(true);
            alerts.set(components, loader.loadClass("androidx.lifecycle.MutableLiveData").getConstructor().newInstance());
        }
        // Nor the config's rollout decisions and percentages held in memory (the store that keeps them is cleared): a
        // percentage kept without its decision counts as a roll already lost, and the function stays off.
        Object config = loader.loadClass("jp.co.weltalin.android.app.navi.lsp.models.ConfigModel").getMethod("getInstance").invoke(null);
        for (String name : new String[] {"releaseStatuses", "percents"}) {
            Field decisions = config.getClass().getDeclaredField(name);
            decisions.setAccessible(true);
            decisions.set(config, new HashMap<>());
        }
        // Nor the sign-in status's subscribers of an earlier test's screens (settings left under another screen).
        Object signIn = loader.loadClass("jp.co.weltalin.android.app.navi.lsp.models.YConnectModel").getMethod("getInstance").invoke(null);
        Field status = signIn.getClass().getDeclaredField("loginStatusSubject");
        status.setAccessible(true);
        status.set(signIn, loader.loadClass("rx.subjects.PublishSubject").getMethod("create").invoke(null));
        // Nor the favourites that the Realm stand-in keeps in the memory of the process.
        Field realms = sandbox.getRobolectricClassLoader().loadClass("io.realm.RealmStore").getDeclaredField("STORES");
        realms.setAccessible(true);
        ((Map<?, ?>) realms.get(null)).clear();
        // Nor the store-visit logging database that an earlier test's app opened on that test's files.
        Object points = loader.loadClass("jp.co.weltalin.android.haas.storevisit.logging.data.database.DBExecutor").getField("INSTANCE").get(null);
        Field database = points.getClass().getSuperclass().getDeclaredField("database");
        database.setAccessible(true);
        database.set(points, null);
        // Nor the push SDK's worker, which an earlier test's app left waiting for ever for that app's FCM token.
        Object push = sandbox.getRobolectricClassLoader().loadClass("jp.co.weltalin.pushpf.PushManager").getMethod("getInstance").invoke(null);
        Field executor = push.getClass().getDeclaredField("executor");
        executor.setAccessible(true);
        ((ExecutorService) executor.get(push)).shutdownNow();
        executor.set(push, Executors.newSingleThreadExecutor());
        // Nor the instance-id token requests in flight from an earlier test's app (the Firebase app stays in the JVM):
        // one left unfinished kept every later request of that sender waiting on it, and registration with it.
        Object ids = loader.loadClass("com.google.firebase.FirebaseApp").getMethod("getApps", loader.loadClass("android.content.Context"))
                .invoke(null, (Object) null);
        if (!((List<?>) ids).isEmpty()) {
            Object instanceId = loader.loadClass("com.google.firebase.iid.FirebaseInstanceId").getMethod("getInstance").invoke(null);
            Field deduplicator = instanceId.getClass().getDeclaredField("requestDeduplicator");
            deduplicator.setAccessible(true);
            Field requests = deduplicator.getType().getDeclaredField("getTokenRequests");
            requests.setAccessible(true);
            Object inFlight = deduplicator.get(instanceId);
            synchronized (inFlight) { // as the deduplicator itself changes them
                ((Map<?, ?>) requests.get(inFlight)).clear();
            }
        }
        // Nor the status bar height that ScreenUtils keeps for the process: it is measured once, on the first screen that
        // asks, which was an earlier test's.
        Class<?> screen = loader.loadClass("jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils");
        Field statusBar = screen.getDeclaredField("statusBarHeight");
        statusBar.setAccessible(true);
        statusBar.setInt(null, Integer.MAX_VALUE);
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        super.beforeTest(sandbox, method, bootstrappedMethod);
        sandbox.getRobolectricClassLoader().loadClass(PlayServices.class.getName()).getMethod("carryOver").invoke(null);
        // Nor the route search's URLs, which it built on an earlier test's server from the app info it was last handed
        // (still held, so a route link searches at once): a new process starts with the defaults, on this test's server.
        Object routes = loader.loadClass("jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager").getMethod("getInstance").invoke(null);
        Method apply = routes.getClass().getDeclaredMethod("applyAppInfo",
                loader.loadClass("jp.co.weltalin.android.app.navi.lsp.models.entities.appInfo.AppInfoEntity"));
        apply.setAccessible(true);
        apply.invoke(routes, (Object) null);
        // Nor its listeners: an earlier test's route screen, left in the foreground when that test ended (a screen leaving
        // the foreground removes itself), was handed the summaries of this test's search under this test's car navigation.
        Field searchListeners = routes.getClass().getDeclaredField("listeners");
        searchListeners.setAccessible(true);
        ((java.util.Collection<?>) searchListeners.get(routes)).clear();
        routes.getClass().getMethod("setBicycleListener", loader.loadClass(
                "jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager$BicycleRouteListener")).invoke(routes, (Object) null);
        // Nor the detail routes that it keeps by query: an earlier test's answer for the same query stood in for this
        // test's search, which then sent none.
        Object client = routes.getClass().getMethod("getSearchClient").invoke(routes);
        Field details = client.getClass().getDeclaredField("detailCache");
        details.setAccessible(true);
        Field cached = details.getType().getDeclaredField("map");
        cached.setAccessible(true);
        ((Map<?, ?>) cached.get(details.get(client))).clear();
        // Nor a transit search that an earlier test left running (its answer never came back to that test's main thread):
        // its flag held every later transit search back, and only queued their screens.
        Class<?> transit = loader.loadClass("jp.co.weltalin.android.app.navi.lsp.utils.TransitTypeNotifier");
        Field searching = transit.getDeclaredField("searching");
        searching.setAccessible(true);
        searching.setBoolean(null, false);
        Field waiting = transit.getDeclaredField("listeners");
        waiting.setAccessible(true);
        ((java.util.Collection<?>) waiting.get(null)).clear();
    }
}
