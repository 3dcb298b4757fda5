/*
 * Static accessors for route-matching tuning values, each stored as a string in shared preferences
 * and parsed on every call. A stored value is read only when isRouteMatchEnabled is true.
 * Otherwise, or when the lookup or parsing throws, the method returns its hard-coded default, so
 * callers never see an exception.
 */
package app.geo2;

import android.content.SharedPreferences;

public class RouteSettings {

    public static int getAccuracyBad() {
        int r = 300;
        try {
            // Example: with route matching on and the key holding "abc", parseInt throws, the
            // catch logs the exception, and 300 is returned.
            return isRouteMatchEnabled() ? Integer.parseInt(prefs.getString("etAccuracyKindBad",String.valueOf(r))) : r;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return r;
    }
    public static int getAccuracyGood() {
        int r = 30;
        try {
            return isRouteMatchEnabled() ? Integer.parseInt(prefs.getString("etAccuracyKindGood",String.valueOf(r))) : r;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return r;
    }
    public static int getGoalMatch() {
        int r = 10;
        try {
            return isRouteMatchEnabled() ? Integer.parseInt(prefs.getString("etGoalMatch",String.valueOf(r))) : r;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return r;
    }
    public static float getRerouteWalkFactor() {
        float r = 1.5f;
        try {
            return isRouteMatchEnabled() ? Float.parseFloat(prefs.getString("etRerouteWalkFactor",String.valueOf(r))) : r;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return r;
    }
    /**
     * Start/goal points and other points read the same key, so a stored value overrides both
     * defaults (20 and 25) alike.
     */
    public static int getRerouteWalk(boolean isStartOrGoal) {
        int r = isStartOrGoal ? 20 : 25;
        try {
            return isRouteMatchEnabled() ? Integer.parseInt(prefs.getString("etRerouteWalk",String.valueOf(r))) : r;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return r;
    }
    public static int getRouteMatchTrain() {
        int r = 100;
        try {
            return isRouteMatchEnabled() ? Integer.parseInt(prefs.getString("etRouteMatchTrain",String.valueOf(r))) : r;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return r;
    }
    public static int getRouteMatchWalk(boolean isStartOrGoal) {
        int r = isStartOrGoal ? 5 : 15;
        try {
            return isRouteMatchEnabled() ? Integer.parseInt(prefs.getString("etRouteMatchWalk",String.valueOf(r))) : r;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return r;
    }

    private static SharedPreferences prefs;
    /**
     * This is the gate for every getter above; it returns false when no preferences object is set,
     * when the flag is absent, or when reading it throws.
     */
    public static boolean isRouteMatchEnabled() {
        try {
            return prefs == null ? false : prefs.getBoolean("stgRoutematch", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
