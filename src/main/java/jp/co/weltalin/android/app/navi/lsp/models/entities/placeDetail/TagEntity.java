package jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import jp.co.weltalin.android.app.navi.lsp.models.entities.common.CommonStyleEntity;

/**
 * One tag of a TAG_001 module: text, colours and an optional icon.
 */
public class TagEntity implements Serializable {

    @Expose
    @SerializedName("text")
    private String text;

    @Expose
    @SerializedName("style")
    private CommonStyleEntity style;

    @Expose
    @SerializedName("icon")
    private IconEntity____ icon;

    public String getText() {
        return text;
    }

    public CommonStyleEntity getStyle() {
        return style;
    }

    public IconEntity____ getIcon() {
        return icon;
    }
}
