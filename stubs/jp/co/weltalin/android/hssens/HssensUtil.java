// Stand-in for the sensor logging SDK's checks on a shared DUID: a DUID is valid when it is not
// empty, and a caller may share it only when it is this app itself (the SDK's list of the other
// apps it shares with is not here).
package jp.co.weltalin.android.hssens;

import android.content.Context;

public final class HssensUtil {
    private HssensUtil() {
    }

    public static boolean isValidDuid(String duid) {
        return duid != null && !duid.isEmpty();
    }

    public static boolean isAllowedPackage(Context context, String callerPackage, String ownPackage) {
        return callerPackage != null && callerPackage.equals(ownPackage);
    }
}
