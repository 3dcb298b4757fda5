/*
 * Derives an identifier by hashing a device seed: the advertising ID when available, otherwise
 * ANDROID_ID or a fixed fallback. generateTelveVel picks the seed, appends a constant suffix and
 * returns the SHA-1 digest as 40 lowercase hex characters, or null when hashing fails.
 */
package telvevel;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.math.BigInteger;
import java.security.MessageDigest;

public class TelveVelGenerator {
    private static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        // Only null triggers the fallback constant; an empty ANDROID_ID is returned as is.
        if (isNullString(androidId)) {
            PvLog.logDebug("ANDROID_ID is 9774d56d682e549c (dummy)");
            return "9774d56d682e549c";
        }
        PvLog.logDebug("ANDROID_ID is " + androidId);
        return androidId;
    }

    public static String generateTelveVel(Context context) {
        String telveVelSeed = getTelveVelSeed(context);
        if (telveVelSeed == null) {
            return null;
        }
        return hashAdvertisingId(telveVelSeed);
    }

    private static String getTelveVelSeed(Context context) {
        String advertisingId = AdvertisingIdProvider.getAdvertisingId(context);
        if (!TextUtils.isEmpty(advertisingId)) {
            PvLog.logDebug("TelveVel Seed is : Advertising ID");
            return advertisingId;
        }
        PvLog.logDebug("TelveVel Seed is : Android ID");
        return getAndroidId(context);
    }

    private static String computeHash(String input, String algorithm, String format) {
        String hash;
        if (input != null && input.length() > 0) {
            try {
                MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
                messageDigest.update(input.getBytes(), 0, input.length());
                // BigInteger with signum 1 treats the digest as unsigned, and %040x pads back
                // leading zero digits, so a digest beginning with byte 0x00 still gives 40
                // characters.
                hash = String.format(format, new BigInteger(1, messageDigest.digest()));
            } catch (Exception e) {
                PvLog.logWarningWithException("Could not generate hash of " + input, e);
                hash = null;
            }
        } else {
            hash = null;
        }
        PvLog.logDebug("create hash : " + hash);
        return hash;
    }

    private static String hashAdvertisingId(String seed) {
        String computeHash = computeHash(seed + "ysmaudid", "SHA-1", "%040x");
        PvLog.logDebug("Hashed ID is " + computeHash);
        return computeHash;
    }

    private static boolean isNullString(String str) {
        return str == null;
    }
}
