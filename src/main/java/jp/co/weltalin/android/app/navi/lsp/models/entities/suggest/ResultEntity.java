/*
 * Gson data holder for one result of the area suggest API, mapping each JSON key to a field of the
 * same name. It is the leaf of the chain SuggestEntity, then ResultSetEntity, then ResultsEntity,
 * and carries a nested geometry object. The entity has no logic of its own, and it implements
 * Serializable so a result can be passed through Java serialization.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.suggest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 地域サジェストAPI Results Entityクラス
 */
public class ResultEntity implements Serializable {
    @SerializedName("gid")
    @Expose
    private String gid;
    @SerializedName("ac")
    @Expose
    private String ac;
    @SerializedName("gc")
    @Expose
    private String gc;
    /**
     * Nested object deserialized as this package's GeometryEntity, which is a separate class from
     * the weather package's GeometryEntity.
     */
    @SerializedName("geometry")
    @Expose
    private GeometryEntity geometry;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("type")
    @Expose
    private String type;
    /**
     * Kept as the raw string from the JSON; a caller that sorts or compares scores must parse it
     * first.
     */
    @SerializedName("score")
    @Expose
    private String score;
    @SerializedName("address")
    @Expose
    private String address;
    /**
     * Checked by Java serialization when a stored instance is read back; Gson ignores static
     * fields.
     */
    private static final long serialVersionUID = 2173944022570805544L;

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getAc() {
        return ac;
    }

    public void setAc(String ac) {
        this.ac = ac;
    }

    public String getGc() {
        return gc;
    }

    public void setGc(String gc) {
        this.gc = gc;
    }

    public GeometryEntity getGeometry() {
        return geometry;
    }

    public void setGeometry(GeometryEntity geometry) {
        this.geometry = geometry;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

}
