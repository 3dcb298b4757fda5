/*
 * Bound service that lets other apps read, or offer, a DUID and its timestamp through a DuidShare
 * binder. Both binder calls first check the calling uid's first package with
 * HssensUtil.isAllowedPackage before touching DuidStore. getDuid always returns a map with
 * yssens_duid and yssens_duid_timestamp, falling back to "" and "0" when the caller is refused or
 * the stored DUID fails HssensUtil.isValidDuid. setDuid stores only a non-empty DUID with a
 * non-zero timestamp, and only over an existing one when it is older.
 */
package jp.co.weltalin.android.hssens;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class HSSensDataShareService extends Service {
    private final DuidShare.Stub binder = new DuidShare.Stub() {
        @Override // jp.co.weltalin.android.hssens.DuidShare
        public Map<String, String> getDuid() {
            // The call runs within the incoming binder transaction, so Binder.getCallingUid in
            // isCallerAllowed sees the remote caller's uid.
            HSSensDataShareService service = HSSensDataShareService.this;
            return service.buildDuidMap(service.getApplicationContext());
        }

        @Override // jp.co.weltalin.android.hssens.DuidShare
        public boolean setDuid(String duid, long timestamp) {
            HSSensDataShareService service = HSSensDataShareService.this;
            return service.saveDuid(service.getApplicationContext(), duid, timestamp);
        }
    };

    Map<String, String> buildDuidMap(Context context) {
        Map<String, String> hashMap = new HashMap<>();
        // Defaults are put first so that a refused caller or an invalid DUID gets a map of the
        // same shape.
        hashMap.put("yssens_duid", "");
        hashMap.put("yssens_duid_timestamp", String.valueOf(0));
        if (!isCallerAllowed(context)) {
            return hashMap;
        }
        DuidStore duidStore = new DuidStore(context);
        String duid = duidStore.getDuid();
        long timestamp = duidStore.getTimestamp();
        // Both keys are overwritten together, so the timestamp is reported only alongside a valid
        // DUID.
        if (HssensUtil.isValidDuid(duid)) {
            hashMap.put("yssens_duid", duid);
            hashMap.put("yssens_duid_timestamp", String.valueOf(timestamp));
        }
        return hashMap;
    }

    // Only the first package of the calling uid is checked against this app's package.
    public boolean isCallerAllowed(Context context) {
        // getPackagesForUid can return null for an unknown uid, which the null and length checks
        // turn into a refusal.
        String[] packagesForUid = getPackageManager().getPackagesForUid(Binder.getCallingUid());
        return packagesForUid != null && packagesForUid.length != 0 && HssensUtil.isAllowedPackage(context, packagesForUid[0], context.getPackageName());
    }

    boolean saveDuid(Context context, String duid, long timestamp) {
        if (!isCallerAllowed(context)) {
            return false;
        }
        DuidStore duidStore = new DuidStore(context);
        long storedTimestamp = duidStore.getTimestamp();
        // A timestamp of 0 is refused because the next check treats a stored 0 as nothing stored.
        if (duid == null || duid.equals("") || timestamp == 0) {
            return false;
        }
        // A stored DUID is replaced only by one with an older timestamp.
        if (storedTimestamp != 0 && timestamp >= storedTimestamp) {
            return false;
        }
        // For example, with 2000 stored, timestamp 1500 is saved while 2000 or 2500 were refused
        // above; with 0 stored, any non-zero timestamp is saved. The result is DuidStore's own.
        return duidStore.saveDuid(duid, timestamp);
    }

    @Override // android.app.Service
    public IBinder onBind(Intent intent) {
        // Every bind receives the same binder instance.
        return this.binder;
    }

    @Override // android.app.Service
    public void onCreate() {
        super.onCreate();
    }
}
