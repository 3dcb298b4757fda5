package jp.co.weltalin.android.app.navi.lsp.models.entities.Notice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson-mapped attribute block of a notice response. Every field is boxed and stays null when its
 * key is missing, so check for null before unboxing.
 */
public class AttributesEntity implements Serializable
{

    /**
     * A fixed serialVersionUID keeps Java-serialized instances readable after compatible changes
     * to this class.
     */
    private final static long serialVersionUID = 1340251776448139748L;

    @SerializedName("description")
    @Expose
    private String description;

    @SerializedName("total")
    @Expose
    private Integer total;

    @SerializedName("start")
    @Expose
    private Integer start;

    @SerializedName("count")
    @Expose
    private Integer count;

    /**
     * Latency is a Double while the other numbers are Integer, so a JSON fraction here parses, but
     * a fraction in the integer fields fails.
     */
    @SerializedName("latency")
    @Expose
    private Double latency;

    @SerializedName("status")
    @Expose
    private Integer status;

    /**
     * 
     * @return The description
     */
    public String getDescription()
    {
        return description;
    }

    /**
     * 
     * @param description The description
     */
    public void setDescription(String description)
    {
        this.description = description;
    }

    /**
     * 
     * @return The total
     */
    public Integer getTotal()
    {
        return total;
    }

    /**
     * 
     * @param total The total
     */
    public void setTotal(Integer total)
    {
        this.total = total;
    }

    /**
     * 
     * @return The start
     */
    public Integer getStart()
    {
        return start;
    }

    /**
     * 
     * @param start The start
     */
    public void setStart(Integer start)
    {
        this.start = start;
    }

    /**
     * 
     * @return The count
     */
    public Integer getCount()
    {
        return count;
    }

    /**
     * 
     * @param count The count
     */
    public void setCount(Integer count)
    {
        this.count = count;
    }

    /**
     * 
     * @return The latency
     */
    public Double getLatency()
    {
        return latency;
    }

    /**
     * 
     * @param latency The latency
     */
    public void setLatency(Double latency)
    {
        this.latency = latency;
    }

    /**
     * 
     * @return The status
     */
    public Integer getStatus()
    {
        return status;
    }

    /**
     * 
     * @param status The status
     */
    public void setStatus(Integer status)
    {
        this.status = status;
    }

}
