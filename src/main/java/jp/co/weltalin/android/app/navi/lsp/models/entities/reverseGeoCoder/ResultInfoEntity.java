/*
 * Holds the "ResultInfo" block of a reverse geocoder response as parsed by Gson: five numeric
 * values in boxed types and three strings, read from capitalized JSON keys. Because Count, Total,
 * Start, Status and Latency are Integer or Double, an absent key leaves the field null rather than
 * zero. ReverseGeoCoderEntity holds one instance next to its feature list.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.reverseGeoCoder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResultInfoEntity implements Serializable
{

    /**
     * Changing this value makes streams written with the old value fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -2748036171051020230L;

    /**
     * Boxed so that absence differs from zero; auto-unboxing a null, as in int n = getCount(),
     * throws NullPointerException.
     */
    @Expose
    @SerializedName("Count")
    private Integer           count;

    @Expose
    @SerializedName("Total")
    private Integer           total;

    @Expose
    @SerializedName("Start")
    private Integer           start;

    @Expose
    @SerializedName("Description")
    private String            description;

    /**
     * Gson fills an Integer only from a whole JSON number; a value such as 200.5 here makes the
     * parse fail with JsonSyntaxException.
     */
    @Expose
    @SerializedName("Status")
    private Integer           status;

    @Expose
    @SerializedName("CompressType")
    private String            compressType;

    /**
     * Double accepts both whole and fractional JSON numbers, so 12 and 12.5 both parse; it is
     * still null when the key is missing.
     */
    @Expose
    @SerializedName("Latency")
    private Double            latency;

    @Expose
    @SerializedName("Copyright")
    private String            copyright;

    /**
     * 
     * @return
     *         The count
     */
    public Integer getCount()
    {
        return count;
    }

    /**
     * 
     * @param count
     *            The Count
     */
    public void setCount(Integer count)
    {
        this.count = count;
    }

    /**
     * 
     * @return
     *         The total
     */
    public Integer getTotal()
    {
        return total;
    }

    /**
     * 
     * @param total
     *            The Total
     */
    public void setTotal(Integer total)
    {
        this.total = total;
    }

    /**
     * 
     * @return
     *         The start
     */
    public Integer getStart()
    {
        return start;
    }

    /**
     * 
     * @param start
     *            The Start
     */
    public void setStart(Integer start)
    {
        this.start = start;
    }

    /**
     * 
     * @return
     *         The description
     */
    public String getDescription()
    {
        return description;
    }

    /**
     * 
     * @param description
     *            The Description
     */
    public void setDescription(String description)
    {
        this.description = description;
    }

    /**
     * 
     * @return
     *         The status
     */
    public Integer getStatus()
    {
        return status;
    }

    /**
     * 
     * @param status
     *            The Status
     */
    public void setStatus(Integer status)
    {
        this.status = status;
    }

    /**
     * 
     * @return
     *         The compressType
     */
    public String getCompressType()
    {
        return compressType;
    }

    /**
     * 
     * @param compressType
     *            The CompressType
     */
    public void setCompressType(String compressType)
    {
        this.compressType = compressType;
    }

    /**
     * 
     * @return
     *         The latency
     */
    public Double getLatency()
    {
        return latency;
    }

    /**
     * 
     * @param latency
     *            The Latency
     */
    public void setLatency(Double latency)
    {
        this.latency = latency;
    }

    /**
     * 
     * @return
     *         The copyright
     */
    public String getCopyright()
    {
        return copyright;
    }

    /**
     * 
     * @param copyright
     *            The Copyright
     */
    public void setCopyright(String copyright)
    {
        this.copyright = copyright;
    }

}
