/*
 * Gson model for a notice response: a list of ResultEntity records plus an AttributesEntity read
 * from the @attributes key.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.Notice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NoticeEntity implements Serializable
{

    private final static long serialVersionUID = -9060243210640066690L;

    /**
     * Initialized to an empty ArrayList, so a new instance returns an empty list rather than null
     * until setResults replaces it.
     */
    @SerializedName("results")
    @Expose
    private List<ResultEntity> results = new ArrayList<ResultEntity>();

    /**
     * The JSON key starts with @, which no Java field name can, so SerializedName maps it to this
     * field.
     */
    @SerializedName("@attributes")
    @Expose
    private AttributesEntity attributes;

    /**
     * 
     * @return The results
     */
    public List<ResultEntity> getResults()
    {
        return results;
    }

    /**
     * 
     * @param results The results
     */
    public void setResults(List<ResultEntity> results)
    {
        this.results = results;
    }

    /**
     * 
     * @return The attributes
     */
    public AttributesEntity getAttributes()
    {
        return attributes;
    }

    /**
     * 
     * @param attributes The @attributes
     */
    public void setAttributes(AttributesEntity attributes)
    {
        this.attributes = attributes;
    }

}
