package jp.co.weltalin.android.app.navi.lsp.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.RouteShortcutIncremental;
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager;
import jp.co.weltalin.android.apps.map.AppRunner;

/** Route shortcut pinned: the launcher's result intent stores the number the shortcut's id used. */
@RunWith(AppRunner.class)
public class RouteShortcutCreateReceiverTest {

    private Application application;

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
        StorageManager.initialize(application);
    }

    private void pinned(Long number) {
        Intent result = new Intent().setClass(application, RouteShortcutCreateReceiver.class);
        if (number != null) result.putExtra(RouteShortcutCreateReceiver.KEY_SHORTCUT_NUMBER, number);
        application.sendBroadcast(result);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pinnedShortcutNumberIsKept() {
        pinned(5L);
        assertEquals(5L, ((Number) StorageManager.readValue(RouteShortcutIncremental.KEY)).longValue());
    }

    @Test
    public void resultWithoutNumberKeepsTheCount() {
        pinned(4L);
        pinned(null);
        assertEquals(4L, ((Number) StorageManager.readValue(RouteShortcutIncremental.KEY)).longValue());
    }
}
