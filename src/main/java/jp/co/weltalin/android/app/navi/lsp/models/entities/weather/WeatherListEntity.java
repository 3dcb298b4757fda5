package jp.co.weltalin.android.app.navi.lsp.models.entities.weather;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The weather entries of an area.
 */
public class WeatherListEntity implements Serializable {

    @Expose
    @SerializedName("Weather")
    private List<WeatherEntity> weather = new ArrayList<>();

    public List<WeatherEntity> getWeather() {
        return weather;
    }
}
