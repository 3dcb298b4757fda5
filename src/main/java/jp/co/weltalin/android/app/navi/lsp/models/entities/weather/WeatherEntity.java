/*
 * Gson data holder for one weather entry, keeping every field (rain flag, types, end time, rains)
 * as the raw JSON string. WeatherInfoEntity.getRainFlag returns the rain flag of the first entry
 * in a matching feature.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.weather;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 気象情報Weather Entityクラス.
 */
public class WeatherEntity implements Serializable {
    @SerializedName("RainFlag")
    @Expose
    private String rainFlag;
    /**
     * Types, dateTo and rains stay unparsed here; callers must split or convert them themselves.
     */
    @SerializedName("Types")
    @Expose
    private String types;
    @SerializedName("DateTo")
    @Expose
    private String dateTo;
    @SerializedName("Rains")
    @Expose
    private String rains;
    private static final long serialVersionUID = 1605280943419768204L;

    /**
     * 降雨判定フラグ.
     * @return 降雨判定フラグ
     */
    public String getRainFlag() {
        return rainFlag;
    }

    /**
     * 降雨判定フラグ
     * @param rainFlag 降雨判定フラグ
     */
    public void setRainFlag(String rainFlag) {
        this.rainFlag = rainFlag;
    }

    public String getTypes() {
        return types;
    }

    public void setTypes(String types) {
        this.types = types;
    }

    public String getDateTo() {
        return dateTo;
    }

    public void setDateTo(String dateTo) {
        this.dateTo = dateTo;
    }

    public String getRains() {
        return rains;
    }

    public void setRains(String rains) {
        this.rains = rains;
    }

}
