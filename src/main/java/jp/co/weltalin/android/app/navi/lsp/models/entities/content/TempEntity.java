/*
 * Holds temperature figures decoded from the JSON keys Max, MaxDiff, Min and MinDiff, all kept as
 * strings. Nothing is parsed or checked, so each value is whatever text the JSON held, or null
 * when its key is missing.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 気温情報エンティティ
 * 
 * 
 */
public class TempEntity implements Serializable {
    private static final long serialVersionUID = -5594360614715663819L;

    /**
     * Gson matches the key exactly, so a lower-case "max" in the JSON would leave this field null.
     */
    @Expose
    @SerializedName("Max")
    private String max;

    /**
     * The difference is kept as text; parse it before doing arithmetic, and expect any sign or
     * empty value to come through unchanged.
     */
    @Expose
    @SerializedName("MaxDiff")
    private String maxDiff;

    @Expose
    @SerializedName("Min")
    private String min;

    @Expose
    @SerializedName("MinDiff")
    private String minDiff;

    public String getMax() {
        return max;
    }

    public String getMaxDiff() {
        return maxDiff;
    }

    public String getMin() {
        return min;
    }

    public String getMinDiff() {
        return minDiff;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public void setMaxDiff(String maxDiff) {
        this.maxDiff = maxDiff;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public void setMinDiff(String minDiff) {
        this.minDiff = minDiff;
    }

}
