package jp.co.weltalin.android.hssens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import jp.co.weltalin.android.apps.map.AppRunner;

/** Device-id sharing: a bind to the manifest's HSSensDataShareService from this package reads the stored id. */
@RunWith(AppRunner.class)
public class DuidShareServiceTest {

    @After
    public void tearDown() {
        System.clearProperty("robolectric.bindRealServices");
    }

    @Test
    public void bindFromThisPackageGetsTheId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new DuidStore(app).saveDuid("duid-1", 1700000000000L);
        System.setProperty("robolectric.bindRealServices", "true"); // the bind creates the service the manifest declares
        IBinder[] bound = new IBinder[1];
        Intent intent = new Intent().setClassName(app.getPackageName(), HSSensDataShareService.class.getName());
        app.bindService(intent, new ServiceConnection() {
            @Override public void onServiceConnected(ComponentName name, IBinder service) { bound[0] = service; }
            @Override public void onServiceDisconnected(ComponentName name) { }
        }, Context.BIND_AUTO_CREATE);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("not bound", bound[0]);
        Map<String, String> duid = ((DuidShare) bound[0]).getDuid();
        assertEquals("duid-1", duid.get("yssens_duid"));
        assertEquals("1700000000000", duid.get("yssens_duid_timestamp"));
    }
}
