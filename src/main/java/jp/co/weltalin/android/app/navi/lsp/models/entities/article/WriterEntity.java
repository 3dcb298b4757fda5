package jp.co.weltalin.android.app.navi.lsp.models.entities.article;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * With no explicit serialVersionUID the JVM computes one from the class structure, so any field
 * change makes earlier serialized WriterEntity objects unreadable.
 */
@SuppressWarnings("serial")
public class WriterEntity implements Serializable{

    @Expose
    @SerializedName("bizid")
    private java.lang.String bizid;
    @Expose
    @SerializedName("code")
    private java.lang.String code;
    /**
     * This is a String, not a boolean. Gson keeps whatever text the JSON holds, so checks must
     * compare strings and handle null.
     */
    @Expose
    @SerializedName("disable")
    private java.lang.String disable;
    @Expose
    @SerializedName("id")
    private java.lang.String id;
    @Expose
    @SerializedName("name")
    private java.lang.String name;
    /**
     * This is a nested object, left null when the JSON has no "organization" key.
     */
    @Expose
    @SerializedName("organization")
    private OrganizationEntity organization;
    @Expose
    @SerializedName("private")
    private java.lang.String _private;
    /**
     * Object-typed fields take whatever JSON value arrives. Gson fills them with a String, Double,
     * Boolean, List, Map or null, so callers must check the runtime type before casting.
     */
    @Expose
    @SerializedName("profile")
    private Object profile;
    @Expose
    @SerializedName("role_name")
    private Object roleName;
    /**
     * Starts as an empty list, but setSns(null) or a JSON null replaces it with null.
     */
    @Expose
    @SerializedName("sns")
    private java.util.List<Object> sns = new ArrayList<Object>();
    @Expose
    @SerializedName("type")
    private java.lang.String type;
    /**
     * Kept as the raw text from the JSON; no date parsing happens here.
     */
    @Expose
    @SerializedName("updated_at")
    private java.lang.String updatedAt;
    @Expose
    @SerializedName("url")
    private Object url;
    @Expose
    @SerializedName("yid")
    private java.lang.String yid;

    /**
     * 
     * @return
     *     The bizid
     */
    public java.lang.String getBizid() {
        return bizid;
    }

    /**
     * 
     * @param bizid
     *     The bizid
     */
    public void setBizid(java.lang.String bizid) {
        this.bizid = bizid;
    }

    /**
     * 
     * @return
     *     The code
     */
    public java.lang.String getCode() {
        return code;
    }

    /**
     * 
     * @param code
     *     The code
     */
    public void setCode(java.lang.String code) {
        this.code = code;
    }

    /**
     * 
     * @return
     *     The disable
     */
    public java.lang.String getDisable() {
        return disable;
    }

    /**
     * 
     * @param disable
     *     The disable
     */
    public void setDisable(java.lang.String disable) {
        this.disable = disable;
    }

    /**
     * 
     * @return
     *     The id
     */
    public java.lang.String getId() {
        return id;
    }

    /**
     * 
     * @param id
     *     The id
     */
    public void setId(java.lang.String id) {
        this.id = id;
    }

    /**
     * 
     * @return
     *     The name
     */
    public java.lang.String getName() {
        return name;
    }

    /**
     * 
     * @param name
     *     The name
     */
    public void setName(java.lang.String name) {
        this.name = name;
    }

    /**
     * 
     * @return
     *     The organization
     */
    public OrganizationEntity getOrganization() {
        return organization;
    }

    /**
     * 
     * @param organization
     *     The organization
     */
    public void setOrganization(OrganizationEntity organization) {
        this.organization = organization;
    }

    /**
     * 
     * @return
     *     The _private
     */
    public java.lang.String getPrivate() {
        return _private;
    }

    /**
     * 
     * @param _private
     *     The private
     */
    public void setPrivate(java.lang.String _private) {
        this._private = _private;
    }

    /**
     * 
     * @return
     *     The profile
     */
    public Object getProfile() {
        return profile;
    }

    /**
     * 
     * @param profile
     *     The profile
     */
    public void setProfile(Object profile) {
        this.profile = profile;
    }

    /**
     * 
     * @return
     *     The roleName
     */
    public Object getRoleName() {
        return roleName;
    }

    /**
     * 
     * @param roleName
     *     The role_name
     */
    public void setRoleName(Object roleName) {
        this.roleName = roleName;
    }

    /**
     * 
     * @return
     *     The sns
     */
    public java.util.List<Object> getSns() {
        return sns;
    }

    /**
     * 
     * @param sns
     *     The sns
     */
    public void setSns(java.util.List<Object> sns) {
        this.sns = sns;
    }

    /**
     * 
     * @return
     *     The type
     */
    public java.lang.String getType() {
        return type;
    }

    /**
     * 
     * @param type
     *     The type
     */
    public void setType(java.lang.String type) {
        this.type = type;
    }

    /**
     * 
     * @return
     *     The updatedAt
     */
    public java.lang.String getUpdatedAt() {
        return updatedAt;
    }

    /**
     * 
     * @param updatedAt
     *     The updated_at
     */
    public void setUpdatedAt(java.lang.String updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * 
     * @return
     *     The url
     */
    public Object getUrl() {
        return url;
    }

    /**
     * 
     * @param url
     *     The url
     */
    public void setUrl(Object url) {
        this.url = url;
    }

    /**
     * 
     * @return
     *     The yid
     */
    public java.lang.String getYid() {
        return yid;
    }

    /**
     * 
     * @param yid
     *     The yid
     */
    public void setYid(java.lang.String yid) {
        this.yid = yid;
    }

}
