package jp.co.weltalin.android.app.navi.lsp.models.entities.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A text label with its colours and an optional link, as the place APIs send it.
 */
public class CommonLabelEntity implements Serializable {

    @Expose
    @SerializedName("text")
    private String text;

    @Expose
    @SerializedName("style")
    private CommonStyleEntity style;

    @Expose
    @SerializedName("url")
    private String url;

    public String getText() {
        return text;
    }

    public CommonStyleEntity getStyle() {
        return style;
    }

    public String getUrl() {
        return url;
    }
}
