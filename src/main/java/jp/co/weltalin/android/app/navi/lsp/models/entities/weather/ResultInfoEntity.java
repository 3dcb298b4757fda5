package jp.co.weltalin.android.app.navi.lsp.models.entities.weather;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * ResultInfo Entityクラス.
 */
public class ResultInfoEntity implements Serializable {
    /**
     * Boxed so that a missing key stays null; unboxing a null from any of these getters into a
     * primitive throws NullPointerException.
     */
    @SerializedName("Latency")
    @Expose
    private Double latency;
    @SerializedName("Count")
    @Expose
    private Integer count;
    @SerializedName("Total")
    @Expose
    private Integer total;
    @SerializedName("Start")
    @Expose
    private Integer start;
    /**
     * Kept as the raw integer from the response; nothing in this class reads it.
     */
    @SerializedName("Status")
    @Expose
    private Integer status;
    @SerializedName("Description")
    @Expose
    private String description;
    @SerializedName("Copyright")
    @Expose
    private String copyright;
    private static final long serialVersionUID = 5695150821807949909L;

    public Double getLatency() {
        return latency;
    }

    public void setLatency(Double latency) {
        this.latency = latency;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public Integer getStart() {
        return start;
    }

    public void setStart(Integer start) {
        this.start = start;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

}
