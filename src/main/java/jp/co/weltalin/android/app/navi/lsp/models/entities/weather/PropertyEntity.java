/*
 * Gson data holder for a weather feature's property block; its only content is the "WeatherList"
 * object, from which WeatherInfoEntity reads the weather entries.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.weather;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 気象情報Property Entityクラス.
 */
public class PropertyEntity implements Serializable {
    /**
     * Stays null when the "Property" JSON has no "WeatherList" key.
     */
    @SerializedName("WeatherList")
    @Expose
    private WeatherListEntity weatherList;
    private static final long serialVersionUID = 6439978795931821069L;

    public WeatherListEntity getWeatherList() {
        return weatherList;
    }

    public void setWeatherList(WeatherListEntity weatherList) {
        this.weatherList = weatherList;
    }

}
