package jp.co.weltalin.android.app.map.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.OfflineMapExpiration;
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager;
import jp.co.weltalin.android.apps.map.AppRunner;

/** Offline map regions expire at the end of the next 9th; the expiration worker asks whether any has. */
@RunWith(AppRunner.class)
public class OfflineMapExpiryManagerTest {

    @Before
    public void setUp() {
        StorageManager.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void downloadedRegionExpiresAtTheEndOfTheNextNinth() {
        Calendar now = Calendar.getInstance();
        OfflineMapExpiryManager.INSTANCE.setExpiry("kanto");
        Calendar expiry = Calendar.getInstance();
        expiry.setTime(OfflineMapExpiryManager.INSTANCE.getExpiry("kanto"));
        assertEquals(9, expiry.get(Calendar.DAY_OF_MONTH));
        assertEquals(23, expiry.get(Calendar.HOUR_OF_DAY));
        assertEquals(59, expiry.get(Calendar.MINUTE));
        int months = (expiry.get(Calendar.YEAR) - now.get(Calendar.YEAR)) * 12
                + expiry.get(Calendar.MONTH) - now.get(Calendar.MONTH);
        assertEquals(now.get(Calendar.DAY_OF_MONTH) > 9 ? 1 : 0, months);
        assertFalse(OfflineMapExpiryManager.INSTANCE.hasExpired());
    }

    @Test
    public void oneRegionPastItsDateCountsAsExpiredUntilRemoved() {
        Map<String, Double> expiries = new HashMap<>();
        expiries.put("kanto", (double) (System.currentTimeMillis() + 86_400_000L));
        expiries.put("kinki", (double) (System.currentTimeMillis() - 1000L));
        StorageManager.write(OfflineMapExpiration.INSTANCE, expiries);
        assertTrue(OfflineMapExpiryManager.INSTANCE.hasExpired());
        OfflineMapExpiryManager.INSTANCE.removeExpiry("kinki");
        assertFalse(OfflineMapExpiryManager.INSTANCE.hasExpired());
        assertNull(OfflineMapExpiryManager.INSTANCE.getExpiry("kinki"));
    }
}
