package telvevel;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.IOException;

public class AdvertisingIdProvider {
    public static String getAdvertisingId(Context context) {
        AdvertisingIdClient.Info advertisingIdInfo;
        // A successful lookup breaks out of this block and skips the warning and null reset below.
        lookup:
        {
            String message;
            try {
                advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
                break lookup;
            } catch (RuntimeException | IOException e) {
                message = "Can't get Advertising ID by " + e.getClass().getName();
            } catch (t4.c_2 e) {
                message = "Can't get Advertising ID by " + t4.c_2.class.getName();
            }
            PvLog.logWarning(message);
            advertisingIdInfo = null;
        }
        // Failure yields an empty string, never null, which the seed selection treats as missing.
        String id = advertisingIdInfo != null ? advertisingIdInfo.getId() : "";
        PvLog.logDebug("Advertising ID is " + id);
        return id;
    }
}
