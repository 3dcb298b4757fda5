package jp.co.weltalin.android.app.navi.lsp.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.app.navi.lsp.consts.UniqueIdProvider;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.pushpf.PushManager;
import jp.co.weltalin.pushpf.register.PushPreferences;
import jp.co.weltalin.pushpf.util.PushException;
import topic.TopicManager;
import topic.TopicManagerFactory;

/**
 * The push switch of the notification settings, through RemotePushManager.changeSubflag as NotificationSettingFragment
 * calls it (the fragment first asks for Play services, which the host lacks): off unsubscribes the push topics at the
 * push platform, on subscribes them again, and each result reaches the caller on the main thread, where it sets the
 * switch and stores the setting.
 */
@RunWith(AppRunner.class)
public class PushTopicsTest {

    private final Application application = RuntimeEnvironment.getApplication();

    @Test
    public void offAndOnChangeThePushTopicsAndAnswerOnTheMainThread() throws Exception {
        PushPreferences.setConsumerUri(application, "consumer-1"); // the device is registered with the push platform
        RemotePushManager.register();
        Set<String> push = Set.of(TopicIdType.ALL.getTopicId(), TopicIdType.TARGET.getTopicId());
        assertTrue(Collections.disjoint(push, change(false)));
        assertTrue(change(true).containsAll(push));
        assertTrue(TopicIdType.ALL.isSubscribed() && TopicIdType.TARGET.isSubscribed());
    }

    @Test
    public void startRegistersTheDeviceWithTheTokenOfPlayServices() throws Exception {
        // the start (MainApplication) registers the fresh install with FCM, whose token Play services makes
        String consumer = LocalLspServer.await("no consumer uri", () -> PushPreferences.getConsumerUri(application).isEmpty()
                ? null : PushPreferences.getConsumerUri(application));
        TopicManager platform = TopicManagerFactory.create(application, PushManager.getInstance().getConfig());
        platform.setConsumerUri(consumer);
        LocalLspServer.await("the device's own topic not subscribed", () -> platform.getTopics().contains(UniqueIdProvider.INSTANCE.getUniqueId()) ? true : null);
    }

    /** Turns the switch's topics on or off; returns the topics then subscribed at the push platform. */
    private Set<String> change(boolean on) throws InterruptedException {
        List<Boolean> onMainThread = new CopyOnWriteArrayList<>();
        RemotePushManager.changeSubflag(EnumSet.of(TopicIdType.ALL, TopicIdType.TARGET), on, new RemotePushManager.SubscriptionListener() {
            @Override public void onSuccess(Set<? extends TopicIdType> topics, boolean subflag) {
                onMainThread.add(Looper.myLooper() == Looper.getMainLooper());
            }
            @Override public void onFailure(Set<? extends TopicIdType> topics, PushException e) {
                throw new AssertionError(e);
            }
        });
        LocalLspServer.await("no answer", () -> onMainThread.isEmpty() ? null : onMainThread);
        assertEquals(List.of(true), onMainThread);
        TopicManager platform = TopicManagerFactory.create(application, PushManager.getInstance().getConfig());
        platform.setConsumerUri(PushManager.getInstance().getRegistrationId());
        return platform.getTopics();
    }
}
