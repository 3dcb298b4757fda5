/*
 * Top level of a reverse geocoder response as Gson maps it: a ResultInfoEntity from "ResultInfo"
 * and a list of FeatureEntity from "Feature". The list is initialised empty so a response without
 * features can be looped over, but resultInfo has no default and is null when its key is missing.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.reverseGeoCoder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReverseGeoCoderEntity implements Serializable
{
    private static final long serialVersionUID = 8142458543073802845L;

    @Expose
    @SerializedName("ResultInfo")
    private ResultInfoEntity  resultInfo;

    @Expose
    @SerializedName("Feature")
    private List<FeatureEntity>               feature = new ArrayList<FeatureEntity>();

    /**
     * 
     * @return
     *         The feature
     */
    public List<FeatureEntity> getFeature()
    {
        // Returns the live list, so changes made by the caller show up in this object.
        return feature;
    }

    /**
     * 
     * @param feature
     *            The Feature
     */
    public void setFeature(List<FeatureEntity> feature)
    {
        this.feature = feature;
    }

    /**
     * 
     * @return
     *         The resultInfo
     */
    public ResultInfoEntity getResultInfo()
    {
        return resultInfo;
    }

    /**
     * 
     * @param resultInfo
     *            The ResultInfo
     */
    public void setResultInfo(ResultInfoEntity resultInfo)
    {
        this.resultInfo = resultInfo;
    }

}
