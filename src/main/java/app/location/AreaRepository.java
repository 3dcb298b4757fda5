/*
 * Holds the parsed large areas and answers which venues contain a given location. parseAreas
 * replaces the area list from a server response. getNearbyVenues first keeps the areas whose
 * radius contains the location, then gathers all their venues and keeps those whose own radius
 * contains it, nearest first. A location outside every area yields an empty list without any venue
 * being checked.
 */
package app.location;

import android.location.Location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 大エリアの情報一覧を読み込んで保持するクラス
 */
class AreaRepository {
    private List<AreaInfo> areas = new ArrayList<>();

    public AreaRepository() {
    }

    /**
     * 現在地を範囲に含む大エリアの一覧を返す
     */
    private List<AreaInfo> findNearbyAreas(Location location) {
        // The copy widens the element type so the shared LocationItem filter can be used; the
        // result is cast back, since only AreaInfo objects go in.
        List<LocationItem> baseList = new ArrayList<>(this.areas);
        return (List<AreaInfo>) (List) LocationItem.filterNearby(baseList, location);
    }

    /**
     * List内の大エリアに紐付いた会場一覧を返す 会場はdistanceが小さい順にソートされる
     */
    private List<Venue> findNearbyVenues(List<AreaInfo> nearbyAreas, Location location) {
        List<LocationItem> finalList = new ArrayList<>();
        for (AreaInfo area : nearbyAreas) {
            finalList.addAll(area.getVenues());
        }
        return (List<Venue>) (List) LocationItem.filterAndSort(finalList, location, true);
    }

    /**
     * 現在地を範囲に含む会場の一覧を返す
     */
    public List<Venue> getNearbyVenues(Location location) {
        final List<AreaInfo> nearbyAreas = findNearbyAreas(location);
        if (nearbyAreas.isEmpty()) {
            // Returns a shared immutable empty list, so callers must not add to it.
            return Collections.emptyList();
        }

        return findNearbyVenues(nearbyAreas, location);
    }

    /**
     * 大エリアの一覧をJSONObjectから読み込んで保持する
     */
    public void parseAreas(JSONObject response) {
        try {
            JSONArray areaInfoList = response.getJSONArray("AreaInfo");
            JSONObject config = response.getJSONObject("Config");

            double largeRatio = config.getDouble("LargeAreaRatio");
            double smallRatio = config.getDouble("SmallAreaRatio");

            List<AreaInfo> newAreas = new ArrayList<>();

            for (int i = 0; i < areaInfoList.length(); ++i) {
                JSONObject areaInfo = areaInfoList.getJSONObject(i);

                AreaInfo area = new AreaInfo(areaInfo, largeRatio, smallRatio);

                newAreas.add(area);
            }

            // The new list is swapped in only after every area has been parsed; an exception
            // leaves the previous areas in place.
            areas = newAreas;

        } catch (JSONException e) {
            AppLogger2.logThrowable(e);
        } catch (Exception e) {
            AppLogger2.logThrowable(e);
        }
    }
}
