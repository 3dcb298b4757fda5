/*
 * Compares dotted three-part version names and tracks whether the app is starting for the first
 * time after an install or an update. compareVersions validates both names, turns each into one
 * weighted integer and compares those. compareWithInstalledVersion first trims both names to three
 * parts with normalizeVersion. Launch status compares the code saved by storeVersionCode with the
 * package's current code, so storeVersionCode must run only after getStartingStatus has been read
 * for this launch.
 */
package jp.co.weltalin.android.app.navi.lsp.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys;

import org.apache.commons.lang.StringUtils;

public final class AppVersionChecker {

    /**
     * 2つのバージョン名(a.b.c)を比較する
     */
    public static Compare compareVersions(String a, String b) {
        // A null from normalizeVersion also ends here, since isValidVersion returns false for
        // null.
        if (!isValidVersion(a) || !isValidVersion(b)) {
            return Compare.INVALID;
        }

        int weightA = 0;
        int weightB = 0;
        // Parts are scaled by 10^6, 10^3 and 1: "1.2.3" becomes 1002003 and "1.10.0" becomes
        // 1010000, so comparing the first with the second gives OLDER.
        int times = 6;
        String[] versionA = a.split("\\.");
        String[] versionB = b.split("\\.");

        if (versionA.length != 3 || versionB.length != 3) {
            return Compare.INVALID;
        }

        // バージョンを重みづけする。(aa.nnb.nnc)
        for (int i = 0; i < 3; i++) {
            int aInt = Integer.parseInt(versionA[i]);
            int bInt = Integer.parseInt(versionB[i]);
            weightA += aInt * (int) Math.pow(10, times);
            weightB += bInt * (int) Math.pow(10, times);
            times -= 3;
        }

        if (weightA == weightB) {
            return Compare.EQUAL;
        } else if (weightA < weightB) {
            return Compare.OLDER;
        } else { // weightA > weightB
            return Compare.NEWER;
        }
    }

    /**
     * アプリのインストール済みバージョンと比較する。
     */
    public static Compare compareWithInstalledVersion(Context context, String versionName) {
        // If getVersionName falls back to an empty string, normalizeVersion returns null and the
        // result is INVALID.
        String current = normalizeVersion(getVersionName(context));
        String newVersion = normalizeVersion(versionName);
        return compareVersions(current, newVersion);
    }

    public static StartingStatus getStartingStatus(Context context) {
        int lastVersionCode = getLastStartingVersionCode();
        int currentVersionCode = getVersionCode(context);

        // A differing stored code means the first start of this version; a stored -1 is taken as
        // no earlier start at all.
        if (currentVersionCode != lastVersionCode) {
            if (lastVersionCode == -1) {
                return StartingStatus.FIRST_ON_INSTALLED;
            } else {
                return StartingStatus.FIRST_ON_UPDATED;
            }
        }
        return StartingStatus.OTHER;
    }

    public static VersionType getVersionType(){
        int lastVersionCode = getLastStartingVersionCode();
        return VersionType.fromVersionCode(lastVersionCode);
    }

    public static int getLastStartingVersionCode() {
        return (int) StorageManager.read(StorageKeys.Version.LAST_APP_STARTING_VERSION_CODE);
    }

    /**
     * (a.b.c...) -> (a.b.c)
     */
    public static String normalizeVersion(String version) {
        if (EmptyUtils.isEmptyString(version)) {
            return null;
        }

        String[] splitItems = version.split("\\.");
        if (splitItems.length < 3) {
            return null;
        }

        String[] tmp = new String[3];
        System.arraycopy(splitItems, 0, tmp, 0, 3);
        String normalizedVersion = StringUtils.join(tmp, ".");

        if (!isValidVersion(normalizedVersion)) {
            return null;
        } else {
            return normalizedVersion;
        }
    }

    public static int getVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        // Stays 0 when the package lookup fails; the exception is only logged.
        int versionCode = 0;
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger2.logThrowable(e);
        }

        return versionCode;
    }

    public static String getVersionName(Context context) {
        PackageManager pm = context.getPackageManager();
        String versionName = "";
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger2.logThrowable(e);
        }

        return versionName;
    }

    private static boolean isInteger(String string) {
        try {
            Integer.parseInt(string);
            return true;
        } catch (Exception e) {
            AppLogger2.logThrowable(e);
        }

        return false;
    }

    public static boolean isValidVersion(String version) {
        try {
            // Needed because split drops trailing empty strings, so "1.2.3." would otherwise split
            // into three parts and pass.
            if(version.startsWith(".") || version.endsWith("."))
                return false;

            String[] items = version.split("\\.");
            if (items.length != 3) {
                return false;
            }
            for (String item : items) {
                // A part may be "0" but may not otherwise start with zero, so "1.02.3" is
                // rejected.
                if (item.startsWith("0") && item.length() != 1) {
                    return false;
                }
                if (!isInteger(item)) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            // Reached for a null version, whose startsWith call throws; the method then returns
            // false instead of propagating.
            AppLogger2.logThrowable(e);
        }

        return false;
    }

    /**
     * Calling this before getStartingStatus in the same launch makes that method return OTHER.
     */
    public static void storeVersionCode(Context context) {
        int versionCode = getVersionCode(context);
        StorageManager.write(StorageKeys.Version.LAST_APP_STARTING_VERSION_CODE, versionCode);
    }

    public enum Compare {
        NEWER,
        EQUAL,
        OLDER,
        INVALID
    }

    public enum StartingStatus {
        FIRST_ON_INSTALLED,
        FIRST_ON_UPDATED,
        OTHER;
    }

    public enum VersionType{
        V6_0_0(235),
        V6_3_1(254),
        V6_3_3(256),
        V6_4_0(258),
        OTHER(-1);

        final int versionCode;

        VersionType(int versionCode) {
            this.versionCode = versionCode;
        }

        /**
         * OTHER itself holds -1, so both -1 and any unlisted code map to OTHER.
         */
        public static VersionType fromVersionCode(int versionCode) {
            for (VersionType type : VersionType.values()) {
                if (type.versionCode == versionCode) {
                    return type;
                }
            }
            return OTHER;
        }

        public int getVersionCode() {
            return versionCode;
        }
    }
}
