package jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import jp.co.weltalin.android.app.navi.lsp.models.entities.common.CommonLabelEntity;

/**
 * One line of a train-service notice (DIAINFO_001 module).
 */
public class DiainfoEntity implements Serializable {

    @Expose
    @SerializedName("icon")
    private IconEntity_____ icon;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("label")
    private CommonLabelEntity label;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("uri")
    private String uri;

    public IconEntity_____ getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public CommonLabelEntity getLabel() {
        return label;
    }

    public String getDescription() {
        return description;
    }

    public String getUri() {
        return uri;
    }
}
