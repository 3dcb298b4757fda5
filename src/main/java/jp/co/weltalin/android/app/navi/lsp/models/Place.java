/*
 * Describes one point with a name, coordinates, a gid, a station code and a floor level,
 * serializable and copyable through clone. Instances come from Builder, and all fields are final.
 * getName and getStationCode return "" instead of an empty value, and getCutAddress turns the name
 * into a one-line prefix. Equality and hashing use only the name and latLng.
 */
package jp.co.weltalin.android.app.navi.lsp.models;

import java.io.Serializable;
import java.util.Objects;

import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates;
import jp.co.weltalin.android.app.navi.lsp.utils.EmptyUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.IndoorLocationController;
import jp.co.weltalin.android.app.navi.lsp.utils.ResourceUtils;
import jp.co.weltalin.android.apps.map.R;

/**
 * 地点情報を保持
 **/

public class Place implements Serializable, Cloneable {

    /**
     * Location data for a single point. When isCurrentLocation is set, coordinates and floor level
     * are read from IndoorLocationController at call time instead of from the stored fields.
     */
    private final String name; //地点名
    private final boolean isCurrentLocation; //自動現在地フラグ
    private final Coordinates latLng; // 緯度経度
    private final String gid; //地点ID
    private final String stationCode;//駅コード
    private final int floorLevel; //フロアレベル

    /**
     * Starts with an empty name, empty station code, null coordinates and gid, no floor level and
     * the flag off.
     */
    public static class Builder {
        private String name; //地点名
        private boolean currentLocation; //自動現在地フラグ

        private Coordinates latLng;
        private String stationCode;//駅コード
        private int floorLevel; //フロアレベル

        private String gid; //地点ID

        public Builder() {
            name = "";
            currentLocation = false;

            latLng = null;
            stationCode = "";
            // -999 means "no floor level"; getFloorLevel also returns it when IndoorLocationController has
            // no floor.
            floorLevel = -999;
            gid = null;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setLatLng(final Coordinates latLng) {
            this.latLng = latLng;
            return this;
        }

        public Builder setGid(final String gid) {
            this.gid = gid;
            return this;
        }

        /**
         * When currentLocation is set, latLng is dropped to null, so coordinates can only come
         * from the controller.
         */
        public Place build() {
            if (currentLocation) {
                return new Place(name, true, null, stationCode, floorLevel, gid);
            } else {
                return new Place(name, false, latLng, stationCode, floorLevel, gid);
            }
        }
    }

    protected Place(String name, boolean currentLocation, Coordinates latLng, String stationCode, int floorLevel, String gid) {
        this.name = name;
        isCurrentLocation = currentLocation;
        this.latLng = latLng;
        this.stationCode = stationCode;
        this.floorLevel = floorLevel;
        this.gid = gid;

    }

    protected static String getNameCurrentLocation() {
        return ResourceUtils.getString(R.string.place_currrent_location);
    }

    /**
     * Returns null when EmptyUtils reports the name empty; otherwise removes every CR and LF, so
     * "A\r\nB" becomes "AB".
     */
    private String getSingleLineName() {
        if (EmptyUtils.isEmptyString(name)) {
            return null;
        }
        return name.replace("\n", "").replace("\r", "");
    }

    /**
     * Compares only name and latLng, so two places differing just in gid, floor level, station
     * code or flag are equal; hashCode uses the same two fields to stay consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Place place = (Place) o;
        return Objects.equals(name, place.name) &&
                Objects.equals(latLng, place.latLng);
    }

    public Coordinates getCoordinates() {
        if (isCurrentLocation) {
            return IndoorLocationController.getInstance().getCoordinates();
        } else {
            return latLng == null ? null : latLng;
        }
    }

    /**
     * Cuts from the first run of full-width digits to the end: "中央区１－２" becomes "中央区", and a name
     * without them is returned whole.
     */
    public String getCutAddress() {
        String str = getSingleLineName();
        if (str == null) return null;
        return str.replaceAll("[０-９]+.*$", "");
    }

    public int getFloorLevel() {
        if (isCurrentLocation) {
            Integer floorLevel = IndoorLocationController.getInstance().getFloorLevel();
            return floorLevel == null ? -999 : floorLevel;
        }
        return floorLevel;
    }

    public String getGid() {
        return gid;
    }

    public boolean getIsCurrentLocation() {
        return isCurrentLocation;
    }

    public String getName() {
        if (EmptyUtils.isEmptyString(name)) {
            return "";
        }
        return name;
    }

    public String getStationCode() {
        return EmptyUtils.isEmptyString(stationCode) ? "" : stationCode;
    }

    @Override
    public int hashCode() {

        return Objects.hash(name, latLng);
    }

    /**
     * Copies every field into a new Place; the Coordinates reference is shared, not duplicated.
     */
    @Override
    public Place clone() {
        return new Place(name, isCurrentLocation, latLng, stationCode, floorLevel, gid);
    }
}
