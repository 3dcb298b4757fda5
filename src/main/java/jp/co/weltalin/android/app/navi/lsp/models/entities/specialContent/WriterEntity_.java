/*
 * Gson data holder for one writer record from the special-content data, with each field bound to
 * its JSON key by @SerializedName and @Expose. Fields whose JSON shape is not fixed here (profile,
 * role_name, url, the sns items) are typed Object, so callers must check the runtime type before
 * use. The class holds no logic, and it implements Serializable so a parsed instance can be passed
 * through Java serialization.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.specialContent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 特設LSP Writer Entityクラス.
 */
public class WriterEntity_ implements Serializable {
    @SerializedName("bizid")
    @Expose
    private String bizid;

    @SerializedName("code")
    @Expose
    private String code;

    @SerializedName("disable")
    @Expose
    private String disable;

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("organization")
    @Expose
    private OrganizationEntity_ organization;

    /**
     * Bound to the JSON key "private", which cannot be a Java field name because it is a keyword;
     * getPrivate and setPrivate expose it under that name.
     */
    @SerializedName("private")
    @Expose
    private String _private;

    /**
     * Typed Object, so Gson stores whatever generic value the JSON holds here (a map, list,
     * string, number or boolean); the same holds for roleName and url.
     */
    @SerializedName("profile")
    @Expose
    private Object profile;

    @SerializedName("role_name")
    @Expose
    private Object roleName;

    /**
     * Starts as an empty list, so when the "sns" key is absent Gson leaves it empty rather than
     * null; an explicit JSON null, or setSns(null), still makes it null.
     */
    @SerializedName("sns")
    @Expose
    private List<Object> sns = new ArrayList<Object>();

    @SerializedName("type")
    @Expose
    private String type;

    @SerializedName("updated_at")
    @Expose
    private String updatedAt;

    @SerializedName("url")
    @Expose
    private Object url;

    @SerializedName("yid")
    @Expose
    private String yid;
    /**
     * Used by Java serialization to check that the stored and loaded class versions match; Gson
     * ignores static fields.
     */
    private static final long serialVersionUID = 5542494473637814881L;

    public String getBizid() {
        return bizid;
    }

    public void setBizid(String bizid) {
        this.bizid = bizid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDisable() {
        return disable;
    }

    public void setDisable(String disable) {
        this.disable = disable;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public OrganizationEntity_ getOrganization() {
        return organization;
    }

    public void setOrganization(OrganizationEntity_ organization) {
        this.organization = organization;
    }

    public String getPrivate() {
        return _private;
    }

    public void setPrivate(String _private) {
        this._private = _private;
    }

    public Object getProfile() {
        return profile;
    }

    public void setProfile(Object profile) {
        this.profile = profile;
    }

    public Object getRoleName() {
        return roleName;
    }

    public void setRoleName(Object roleName) {
        this.roleName = roleName;
    }

    /**
     * Returns the stored list itself, so changes made by the caller change this entity.
     */
    public List<Object> getSns() {
        return sns;
    }

    public void setSns(List<Object> sns) {
        this.sns = sns;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Object getUrl() {
        return url;
    }

    public void setUrl(Object url) {
        this.url = url;
    }

    public String getYid() {
        return yid;
    }

    public void setYid(String yid) {
        this.yid = yid;
    }

}
