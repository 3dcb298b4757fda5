package jp.co.weltalin.pushpf.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.app.navi.lsp.fragments.maplayers.MapRainLayerFragment;
import jp.co.weltalin.android.app.navi.lsp.push.PushSetting;
import jp.co.weltalin.android.app.navi.lsp.push.RemotePushService;
import jp.co.weltalin.android.app.navi.lsp.receiver.PushpfFcmMessageService;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;
import jp.co.weltalin.pushpf.PushConfig;
import jp.co.weltalin.pushpf.PushManager;
import jp.co.weltalin.pushpf.register.PushPreferences;

/** A push message from FCM reaches the app's push receiver as the platform's receive broadcast, once the device is registered. */
@RunWith(AppRunner.class)
public class PushMessageTest {

    private Application application;

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
        // What the Firebase libraries' manifests add to the app's (the build merges none yet): their component registrars.
        ServiceInfo discovery = new ServiceInfo();
        discovery.name = "com.google.firebase.components.ComponentDiscoveryService";
        discovery.packageName = application.getPackageName();
        discovery.metaData = new Bundle();
        for (String registrar : new String[] {"iid.Registrar", "installations.FirebaseInstallationsRegistrar",
                "messaging.FirebaseMessagingRegistrar", "datatransport.TransportRegistrar"}) {
            discovery.metaData.putString("com.google.firebase.components:com.google.firebase." + registrar,
                    "com.google.firebase.components.ComponentRegistrar");
        }
        shadowOf(application.getPackageManager()).addOrUpdateService(discovery);
        if (application.getApplicationInfo().metaData == null) application.getApplicationInfo().metaData = new Bundle();
        application.getApplicationInfo().metaData.putInt("com.google.android.gms.version", 12451000);
        if (FirebaseApp.getApps(application).isEmpty()) {
            FirebaseApp.initializeApp(application, new FirebaseOptions.Builder().setApplicationId("1:1:android:1")
                    .setProjectId("test").setApiKey("AIzaSyTestKey-0000000000000000000000000").build());
        }
    }

    private List<Intent> receive(String consumerUri) {
        PushPreferences.setConsumerUri(application, consumerUri);
        PushConfig config = new PushConfig();
        config.userId = PushSetting.getDefaultType().getAppId();
        config.appId = PushSetting.getDefaultType().getProdId();
        PushManager.getInstance().initialize(application, config);
        FcmMessageService service = Robolectric.buildService(PushpfFcmMessageService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm").addData("message", "Heavy rain from 15:00")
                .addData("url_scheme", "yjmap://maps?layer=rain").build());
        return shadowOf(application).getBroadcastIntents();
    }

    @Test
    public void messageGoesOutAsTheReceiveBroadcastAndItsNotificationsTapOpensTheLinkedScreen() throws Exception {
        List<Intent> sent = receive("consumer-1");
        assertEquals(1, sent.size());
        assertEquals(PushReceiver.ACTION_PUSH_RECEIVE, sent.get(0).getAction());
        assertEquals(application.getPackageName(), sent.get(0).getPackage());
        assertEquals("Heavy rain from 15:00", sent.get(0).getStringExtra("message"));

        // the work the receiver queues runs on the push service, which posts the notification; its tap opens the link
        Robolectric.buildService(RemotePushService.class).create().get().onHandleWork(sent.get(0));
        List<Notification> posted = shadowOf(application.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals("Heavy rain from 15:00", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
        MainActivity activity = LocalLspServer.startMapScreen(shadowOf(posted.get(0).contentIntent).getSavedIntent()).get();
        LocalLspServer.onTop(activity, MapRainLayerFragment.class);
    }

    @Test
    public void unregisteredDeviceIgnoresTheMessage() {
        assertTrue(receive("").isEmpty());
    }
}
