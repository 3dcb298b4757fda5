/*
 * Gson data holder for a weather feature's geometry. The bounding box arrives as one string, and
 * getNorthWest and getSouthEast split it into corner points. The box string holds two
 * space-separated "longitude,latitude" pairs, north-west first, and toLatLng turns each pair into
 * a Coordinates with the order swapped to latitude, longitude. FeatureEntity.containsLocation
 * reads both corners from here.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.weather;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates;

/**
 * 気象情報Geometry Entityクラス.
 */
public class GeometryEntity implements Serializable {
    @SerializedName("BoundingBox")
    @Expose
    private String boundingBox;
    @SerializedName("Coordinates")
    @Expose
    private String coordinates;
    @SerializedName("Type")
    @Expose
    private String type;
    private static final long serialVersionUID = 3745319957316191400L;

    /**
     * "経度,緯度"形式の文字列からCoordinatesへのパースを行います.
     * @param latlng "経度,緯度"形式の座標文字列
     * @return {@link Coordinates}インスタンス
     */
    private static Coordinates toLatLng(String latlng) {
        // The text before the comma is the longitude and the text after it is the latitude.
        // Example: "139.6,35.7" gives latitude 35.7 and longitude 139.6. Text that is not a number
        // throws NumberFormatException, and text without a comma throws
        // ArrayIndexOutOfBoundsException.
        String[] values = latlng.split(",");
        double lng = Double.valueOf(values[0]);
        double lat = Double.valueOf(values[1]);
        return new Coordinates(lat, lng);
    }

    public String getBoundingBox() {
        return boundingBox;
    }

    /**
     * 座標(西北[長,広] 東南[長,広])
     * @param boundingBox 座標(西北[長,広] 東南[長,広])
     */
    public void setBoundingBox(String boundingBox) {
        this.boundingBox = boundingBox;
    }

    public String getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(String coordinates) {
        this.coordinates = coordinates;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /** 矩形領域の北西座標を取得します */
    public Coordinates getNorthWest() {
        if (boundingBox == null) {
            return null;
        }
        // The first space-separated token is the north-west corner. The string is parsed again on
        // every call, and the result is not cached.
        return toLatLng(boundingBox.split(" ")[0]);
    }

    /** 矩形領域の南東座標を取得します */
    public Coordinates getSouthEast() {
        if (boundingBox == null) {
            return null;
        }
        // The second token is the south-east corner; a box string with no space throws
        // ArrayIndexOutOfBoundsException here.
        return toLatLng(boundingBox.split(" ")[1]);
    }
}
