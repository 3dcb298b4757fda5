/*
 * Shared base for large areas and venues: a named center point with a radius in meters, plus
 * static helpers that keep the items whose radius contains a location and order them by distance.
 * Distances come from LocationUtils in whole meters.
 */
package app.location;

import android.location.Location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * AreaInfoまたはVenue情報
 */
abstract class LocationItem {
    protected String name = "";
    protected double latitude;
    protected double longitude;
    protected int radius;

    /**
     * List内から指定のロケーションを半径内に含むものだけを返す
     */
    public static List<LocationItem> filterNearby(List<LocationItem> list, Location location) {
        List<LocationItem> nearby = new ArrayList<>();
        for (LocationItem item : list) {
            // Null entries are skipped rather than failing the whole filter.
            if (item != null && item.isWithinRange(location)) {
                nearby.add(item);
            }
        }

        return nearby;
    }

    /**
     * List内のAreaInfoまたはVenue情報を絞り込みおよびソートを行う
     */
    public static List<LocationItem> filterAndSort(List<LocationItem> finalList, Location location, boolean isOrderByAsc) {
        finalList = filterNearby(finalList, location);
        finalList = sortByDistance(finalList, location, isOrderByAsc);
        return finalList;
    }

    public static List<LocationItem> sortByDistance(List<LocationItem> finalList, final Location location, final boolean ascending) {
        // Sorts a copy, leaving the caller's list unchanged; equal distances keep their input
        // order.
        List<LocationItem> sorted = new ArrayList<>(finalList);
        Collections.sort(sorted, new Comparator<LocationItem>() {
            @Override
            public int compare(LocationItem lhs, LocationItem rhs) {
                if (ascending) {
                    // Example: items at 120 m and 40 m sort as 40 then 120 when ascending, and the
                    // other way round when descending.
                    return lhs.distanceTo(location) - rhs.distanceTo(location);
                }
                return rhs.distanceTo(location) - lhs.distanceTo(location);
            }
        });
        return sorted;
    }

    /**
     * この地点からの距離をメートルで返す
     */
    public int distanceTo(Location location) {
        if (location == null) {
            // -1 marks a missing location, and isWithinRadius treats it as out of range.
            return -1;
        }

        return LocationUtils.distanceMeters(latitude, longitude, location.getLatitude(), location.getLongitude());
    }

    /**
     * 指定のロケーションがこの地点に設定された半径に含まれているか判断します。
     * @param location 判定したいロケーション。
     * @return ロケーションが包含されていればtrue、そうでなければfalse。
     */
    public boolean isWithinRange(Location location) {
        return isWithinRadius(location, radius);
    }

    /**
     * 指定のロケーションが指定の半径に含まれているか判断します。
     * @param location 入力のロケーション。
     * @param distance 半径（メートル）。
     * @return ロケーションが包含されていればtrue、そうでなければfalse。
     */
    public boolean isWithinRadius(Location location, int distance) {
        int measure = distanceTo(location);
        // A location exactly on the radius counts as inside; with radius 0 only a distance under
        // one meter qualifies, since distances are truncated.
        if (measure < 0) return false;
        return measure <= distance;
    }

}
