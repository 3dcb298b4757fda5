package jp.co.weltalin.android.app.navi.lsp.models.entities.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import jp.co.weltalin.android.app.navi.lsp.models.entities.FavoriteItemEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.common.CommonLabelEntity;

import org.apache.commons.lang.StringUtils;

public class EventEntity extends FavoriteItemEntity {

    private static final long serialVersionUID = 680301390187038463L;

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("gid")
    private String gid;

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("url")
    private String url;

    @Expose
    @SerializedName("image_url")
    private String imageUrl;

    /**
     * Nested objects are decoded from JSON objects under these keys and stay null when a key is
     * absent.
     */
    @Expose
    @SerializedName("copyright")
    private CopyrightEntity copyright;

    @Expose
    @SerializedName("station")
    private StationEntity station;

    @Expose
    @SerializedName("label")
    private CommonLabelEntity label;


    @Override
    public boolean equals(Object object) {

        // StringUtils.equals is null-safe, so two events with null ids are equal; instanceof also
        // lets a subclass instance match on id, and any other class gives false.
        if (object instanceof EventEntity) {
            return StringUtils.equals(getId(), ((EventEntity) object).getId());
        }

        return false;
    }

    @Override
    public String getFavoriteQueryType() {
        // A non-null kept type from the parent always wins over anything derived from type.
        String queryType = super.getFavoriteKeepQueryType();
        if (queryType != null) {
            return queryType;
        }

        // Constant-first equals keeps a null type safe: null or "PassMarket" gives "event", and
        // only the exact, case-sensitive "passmarket" gives "passmarket".
        if ("passmarket".equals(type)) {
            return "passmarket";
        } else {
            return "event";
        }
    }

    @Override
    public String getFavoriteQueryTypeKey() {

        // Same precedence as the query type: a kept key overrides, otherwise id is returned, which
        // may be null.
        String queryTypeKey = super.getFavoriteKeepQueryTypeKey();
        if (queryTypeKey != null) {
            return queryTypeKey;
        }

        return id;
    }

    public String getId() {
        return id;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public CopyrightEntity getCopyright() {
        return copyright;
    }

    public void setCopyright(CopyrightEntity copyright) {
        this.copyright = copyright;
    }

    public StationEntity getStation() {
        return station;
    }

    public void setStation(StationEntity station) {
        this.station = station;
    }

    public CommonLabelEntity getLabel() {
        return label;
    }

    public void setLabel(CommonLabelEntity label) {
        this.label = label;
    }


}
