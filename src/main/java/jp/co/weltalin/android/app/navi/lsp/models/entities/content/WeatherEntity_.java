/*
 * Holds a weather condition decoded from the capitalized JSON keys Code, Icon and Telop. The code
 * and telop are kept as strings, and the icon is decoded as a nested IconEntity.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 天気情報エンティティ
 * 
 * 
 */
public class WeatherEntity_ implements Serializable {
    private static final long serialVersionUID = 1886262325688766698L;

    @Expose
    @SerializedName("Code")
    private String code;

    /**
     * Left null when the JSON has no "Icon" key, so check it before reading from it.
     */
    @Expose
    @SerializedName("Icon")
    private IconEntity icon;

    @Expose
    @SerializedName("Telop")
    private String telop;

    public String getCode() {
        return code;
    }

    public IconEntity getIcon() {
        return icon;
    }

    public String getTelop() {
        return telop;
    }

    /**
     * A JSON number under "Code" is stored as its text, because the field is a String.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public void setIcon(IconEntity icon) {
        this.icon = icon;
    }

    public void setTelop(String telop) {
        this.telop = telop;
    }

}
