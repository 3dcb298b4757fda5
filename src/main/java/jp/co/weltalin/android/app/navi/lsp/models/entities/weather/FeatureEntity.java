/*
 * Gson data holder for one weather feature: a geometry, an id and a property block that holds the
 * weather list. containsLocation tests whether a device location lies inside the feature's
 * bounding box by reading the north-west and south-east corners that GeometryEntity parses.
 * WeatherInfoEntity uses this test to choose which feature supplies a rain flag.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.weather;

import android.location.Location;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates;

/**
 * 気象情報Feature Entityクラス.
 */
public class FeatureEntity implements Serializable {
    @SerializedName("Geometry")
    @Expose
    private GeometryEntity geometry;
    @SerializedName("Id")
    @Expose
    private String id;
    @SerializedName("Property")
    @Expose
    private PropertyEntity property;
    private static final long serialVersionUID = -6300178788644617355L;

    /**
     * Locationがこの降雨量オブジェクトに含まれるかの判定を行います
     * @param location チェック対象のLocation
     * @return 含まれる場合にはtrue、含まれない場合にはfalse
     */
    public boolean containsLocation(Location location) {
        // With no geometry there is no box to test, so the location counts as outside.
        if (geometry == null) {
            return false;
        }
        Coordinates nwCoord = geometry.getNorthWest();
        Coordinates seCoord = geometry.getSouthEast();
        // getNorthWest and getSouthEast return null only when the bounding box string is null; in
        // that case the location is likewise treated as outside.
        if (nwCoord == null || seCoord == null) {
            return false;
        }

        // 経緯度によるBoundingBoxチェック
        double lat = location.getLatitude();
        double lng = location.getLongitude();

        // The test includes its edges and assumes north latitude is at least south latitude and
        // west longitude at most east. Example: NW (35.7, 139.6), SE (35.6, 139.8), location
        // (35.65, 139.7): 35.7>=35.65, 139.6<=139.7, 35.6<=35.65, 139.8>=139.7, so the result is
        // true.
        return nwCoord.latitude >= lat
                && nwCoord.longitude <= lng
                && seCoord.latitude <= lat
                && seCoord.longitude >= lng;
    }

    public GeometryEntity getGeometry() {
        return geometry;
    }

    /**
     * 座標
     * @param geometry 座標
     */
    public void setGeometry(GeometryEntity geometry) {
        this.geometry = geometry;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public PropertyEntity getProperty() {
        return property;
    }

    public void setProperty(PropertyEntity property) {
        this.property = property;
    }

}
