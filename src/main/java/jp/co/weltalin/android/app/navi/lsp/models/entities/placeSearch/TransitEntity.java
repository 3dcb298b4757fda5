/*
 * Holds the "text" and "label" values of a JSON object that Gson maps into this bean, the label
 * becoming a nested CommonLabelEntity. Both fields stay null when their key is absent, so callers
 * must null-check before use.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import jp.co.weltalin.android.app.navi.lsp.models.entities.common.CommonLabelEntity;

public class TransitEntity implements Serializable
{

    /**
     * Java serialization compares this value with the one stored in the stream; editing it makes
     * instances serialized earlier fail to load.
     */
    private static final long   serialVersionUID = 71940647668532314L;

    @Expose
    @SerializedName("text")
    private String              text;

    @Expose
    @SerializedName("label")
    private CommonLabelEntity   label;

    /**
     * 
     * @return
     *         The label
     */
    public CommonLabelEntity getLabel()
    {
        return label;
    }

    /**
     * 
     * @return
     *         The text
     */
    public String getText()
    {
        return text;
    }

    /**
     * 
     * @param label
     *            The label
     */
    public void setLabel(CommonLabelEntity label)
    {
        this.label = label;
    }

    /**
     * 
     * @param text
     *            The text
     */
    public void setText(String text)
    {
        this.text = text;
    }
}
