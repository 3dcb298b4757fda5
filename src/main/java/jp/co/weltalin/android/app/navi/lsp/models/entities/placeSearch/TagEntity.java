/*
 * Holds one tag as Gson maps it from a JSON object with keys "text" and "style", the style
 * becoming a nested CommonStyleEntity; Java serialization of a tag also writes the style, which
 * must then be Serializable at runtime.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import jp.co.weltalin.android.app.navi.lsp.models.entities.common.CommonStyleEntity;

public class TagEntity implements Serializable
{
    private static final long serialVersionUID = -6924764496790758795L;
    
    @Expose
    @SerializedName("text")
    private String            text;

    @Expose
    @SerializedName("style")
    private CommonStyleEntity style;

    /**
     * 
     * @return
     *         The style
     */
    public CommonStyleEntity getStyle()
    {
        return style;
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
     * @param style
     *            The style
     */
    public void setStyle(CommonStyleEntity style)
    {
        this.style = style;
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
