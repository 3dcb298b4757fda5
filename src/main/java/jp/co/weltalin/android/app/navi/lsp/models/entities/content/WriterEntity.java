/*
 * Holds a writer profile decoded from JSON: ids, code, name, type, update time and two flags as
 * strings, a nested OrganizationEntity, a list of sns entries, and profile, role name and url held
 * as untyped Objects. The constructor starts the sns list empty, so JSON without that key still
 * returns an empty list. Every other field stays null until a JSON key or setter fills it, and the
 * accessors pass values through unchanged.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * ライターエンティティ
 * 
 * 
 */
public class WriterEntity implements Serializable {
    /**
     * Version stamp for Java serialization; changing it makes earlier stored instances fail to
     * load.
     */
    private static final long serialVersionUID = 6261135078756549231L;

    @Expose
    @SerializedName("bizid")
    private String bizid;

    @Expose
    @SerializedName("code")
    private String code;

    /**
     * These flags are Strings, so Gson stores a JSON boolean or number here as its text, for
     * example true becomes "true".
     */
    @Expose
    @SerializedName("disable")
    private String disable;

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * Decoded as an OrganizationEntity, and null when the JSON has no "organization" key.
     */
    @Expose
    @SerializedName("organization")
    private OrganizationEntity organization;

    /**
     * `private` is a Java keyword, so the field is named _private and its accessors are getPrivate
     * and setPrivate.
     */
    @Expose
    @SerializedName("private")
    private String _private;

    /**
     * Typed Object, so Gson fills it with a String, Double, Boolean, List or Map matching the JSON
     * shape, and callers must check the type before casting.
     */
    @Expose
    @SerializedName("profile")
    private Object profile;

    @Expose
    @SerializedName("role_name")
    private Object roleName;

    /**
     * Elements are untyped, so each entry comes back as the plain Gson form of its JSON value, for
     * example a Map for an object.
     */
    @Expose
    @SerializedName("sns")
    private List<Object> sns;

    @Expose
    @SerializedName("type")
    private String type;

    /**
     * The update time stays as raw text and is not parsed into a date here.
     */
    @Expose
    @SerializedName("updated_at")
    private String updatedAt;

    @Expose
    @SerializedName("url")
    private Object url;

    @Expose
    @SerializedName("yid")
    private String yid;

    /**
     * コンストラクタ.
     */
    public WriterEntity() {
        // The empty default lets callers loop over sns without a null check unless setSns(null) is
        // called.
        this.sns = new ArrayList<Object>();
    }

    public String getBizid() {
        return bizid;
    }

    public String getCode() {
        return code;
    }

    public String getDisable() {
        return disable;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public OrganizationEntity getOrganization() {
        return organization;
    }

    public String getPrivate() {
        return _private;
    }

    public Object getProfile() {
        return profile;
    }

    public Object getRoleName() {
        return roleName;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this entity.
     */
    public List<Object> getSns() {
        return sns;
    }

    public String getType() {
        return type;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public Object getUrl() {
        return url;
    }

    public String getYid() {
        return yid;
    }

    public void setBizid(String bizid) {
        this.bizid = bizid;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDisable(String disable) {
        this.disable = disable;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrganization(OrganizationEntity organization) {
        this.organization = organization;
    }

    public void setPrivate(String _private) {
        this._private = _private;
    }

    public void setProfile(Object profile) {
        this.profile = profile;
    }

    public void setRoleName(Object roleName) {
        this.roleName = roleName;
    }

    /**
     * Replaces the whole list, including with null, which removes the empty default.
     */
    public void setSns(List<Object> sns) {
        this.sns = sns;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setUrl(Object url) {
        this.url = url;
    }

    public void setYid(String yid) {
        this.yid = yid;
    }

}
