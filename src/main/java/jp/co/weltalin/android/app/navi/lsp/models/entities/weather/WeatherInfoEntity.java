/*
 * Top-level Gson target for a weather response, holding the feature list and the result info.
 * getRainFlag finds the rain flag for a location: it walks the features in list order, picks the
 * first one whose bounding box contains the location, and returns the rain flag of that feature's
 * first weather entry. Null comes back when no feature matches.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.weather;

import android.location.Location;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.app.navi.lsp.utils.EmptyUtils;

/**
 * 気象情報エンティティクラス.
 */
public class WeatherInfoEntity implements Serializable {

    @SerializedName("Feature")
    @Expose
    private List<FeatureEntity> feature = new ArrayList<FeatureEntity>();
    @SerializedName("ResultInfo")
    @Expose
    private ResultInfoEntity resultInfo;
    private static final long serialVersionUID = -8708423763041327149L;

    public List<FeatureEntity> getFeature() {
        return feature;
    }

    public void setFeature(List<FeatureEntity> feature) {
        this.feature = feature;
    }

    /**
     * 指定座標の降雨判定フラグを取得します.
     * 該当するFeatureがない場合や天気情報が空の場合はnullを返します.
     * @param location 座標
     * @return 降雨判定フラグ
     */
    public String getRainFlag(Location location) {
        // Returns null at once when EmptyUtils reports the feature list as empty, before any box
        // is tested.
        if (EmptyUtils.isEmptyCollection(getFeature())) {
            return null;
        }

        // Features are tried in list order, so when boxes overlap the first matching feature
        // decides the result.
        for (FeatureEntity feature : getFeature()) {
            if (!feature.containsLocation(location)) {
                continue;
            }

            List<WeatherEntity> weatherList = feature.getProperty().getWeatherList().getWeather();
            // A matching feature with no weather entries ends the search with null; later features
            // are not tried.
            if (weatherList.isEmpty()) {
                return null;
            }

            // Only the first weather entry is read; the rest of the list does not affect the
            // result.
            WeatherEntity weather = weatherList.get(0);
            return weather.getRainFlag();
        }

        // Reached when no feature's box contains the location.
        return null;
    }

    public ResultInfoEntity getResultInfo() {
        return resultInfo;
    }

    public void setResultInfo(ResultInfoEntity resultInfo) {
        this.resultInfo = resultInfo;
    }

}
