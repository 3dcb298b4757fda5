/*
 * Top-level route search result that bundles the request parameters, result header, features,
 * station dictionary and rendering data. Gson fills it from the keys in the annotations, toString
 * prints it back as JSON, and clone gives a shallow copy.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.api.data.navi;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import jp.co.weltalin.android.transit.ytransit_sdk.util.GsonProvider;

/**
 * 経路検索の結果
 *
 */
public class YTNaviData implements Serializable, Cloneable {

    private static final long serialVersionUID = -1565377077776968068L;

    /**
     * param: 検索リクエストパラメータ
     */
    @SerializedName("RrequestParam")
    public RequestParam requestParam;

    @SerializedName("ResultInfo")
    public ResultInfo resultInfo;

    @SerializedName("Feature")
    public List<Feature> features;

    @SerializedName("Dictionary")
    public Dictionary dictionary;

    @SerializedName("Rendering")
    public Rendering rendering;

    /**
     * Object.clone copies only the field references, so the copy shares the same request, list and
     * dictionary objects with the original, and changing them affects both.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot be reached because the class implements Cloneable; wrapping it as an
            // unchecked error keeps clone free of a throws clause.
            throw new java.lang.InternalError(e.toString());
        }
    }

    public String toString() {
        return GsonProvider.getGson().toJson(this);
    }
}
