/*
 * Fetches the device's advertising ID from Google Play services and returns an empty string rather
 * than null when the lookup fails.
 */
package telvevel;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdProvider {
    public static String getAdvertisingId(Context context) {
        AdvertisingIdClient.Info advertisingIdInfo;
        // On success the break skips the warning and the null assignment below; each caught
        // exception leaves the block with a message set.
        lookup:
        {
            String message;
            try {
                advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
                break lookup;
            } catch (RuntimeException | IOException e) {
                message = "Can't get Advertising ID by " + e.getClass().getName();
            } catch (GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
                message = "Can't get Advertising ID by " + e.getClass().getName();
            }
            PvLog.logWarning(message);
            advertisingIdInfo = null;
        }
        // A failure yields "", which TelveVelGenerator tests with TextUtils.isEmpty.
        String id = advertisingIdInfo != null ? advertisingIdInfo.getId() : "";
        PvLog.logDebug("Advertising ID is " + id);
        return id;
    }
}
