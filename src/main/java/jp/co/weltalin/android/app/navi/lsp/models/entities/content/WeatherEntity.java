/*
 * Holds one forecast record: date, reference time, precipitation, wave and wind as text, a nested
 * TempEntity, a nested WeatherEntity_ with the condition, and a list of PrecipDetailEntity
 * entries. The JSON keys are capitalized and matched exactly. The constructor starts the detail
 * list empty, so JSON without "PrecipDetail" still returns an empty list, while the nested objects
 * stay null when their keys are missing.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 天気予報エンティティ
 * 
 * 
 */
public class WeatherEntity implements Serializable {
    /**
     * Version stamp for Java serialization; keep it unchanged so previously stored instances can
     * still be read.
     */
    private static final long serialVersionUID = 309939015843743269L;

    @Expose
    @SerializedName("Date")
    private String date;

    @Expose
    @SerializedName("Precip")
    private String precip;

    @Expose
    @SerializedName("PrecipDetail")
    private List<PrecipDetailEntity> precipDetail;

    @Expose
    @SerializedName("RefTime")
    private String refTime;

    /**
     * Temp and Weather are null when their keys are absent, so check them before reading Max, Min
     * or Telop.
     */
    @Expose
    @SerializedName("Temp")
    private TempEntity temp;

    @Expose
    @SerializedName("Wave")
    private String wave;

    @Expose
    @SerializedName("Weather")
    private WeatherEntity_ weather;

    @Expose
    @SerializedName("Wind")
    private String wind;

    /**
     * コンストラクタ.
     */
    public WeatherEntity() {
        // The empty default lets callers loop over precipitation details without a null check
        // unless a setter stores null.
        this.precipDetail = new ArrayList<PrecipDetailEntity>();
    }

    public String getDate() {
        return date;
    }

    public String getPrecip() {
        return precip;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<PrecipDetailEntity> getPrecipDetail() {
        return precipDetail;
    }

    public String getRefTime() {
        return refTime;
    }

    public TempEntity getTemp() {
        return temp;
    }

    public String getWave() {
        return wave;
    }

    public WeatherEntity_ getWeather() {
        return weather;
    }

    public String getWind() {
        return wind;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setPrecip(String precip) {
        this.precip = precip;
    }

    public void setPrecipDetail(List<PrecipDetailEntity> precipDetail) {
        this.precipDetail = precipDetail;
    }

    public void setRefTime(String refTime) {
        this.refTime = refTime;
    }

    public void setTemp(TempEntity temp) {
        this.temp = temp;
    }

    public void setWave(String wave) {
        this.wave = wave;
    }

    public void setWeather(WeatherEntity_ weather) {
        this.weather = weather;
    }

    public void setWind(String wind) {
        this.wind = wind;
    }

}
