/*
 * Holds one precipitation detail entry, pairing the value under the JSON key "0" with the one
 * under "@time", both as strings.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 降水量詳細エンティティ
 * 
 * 
 */
public class PrecipDetailEntity implements Serializable {
    private static final long serialVersionUID = 3052368982878736626L;

    /**
     * A Java identifier cannot start with a digit, so the "0" key maps to _0 and its accessors are
     * named get0 and set0.
     */
    @Expose
    @SerializedName("0")
    private String _0;

    @Expose
    @SerializedName("@time")
    private String time;

    public String get0() {
        return _0;
    }

    public String getTime() {
        return time;
    }

    public void set0(String _0) {
        this._0 = _0;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
