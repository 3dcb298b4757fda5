/*
 * Holds a writer profile with the same JSON keys as WriterEntity, except that "organization" is
 * decoded into an OrganizationEntity_. String fields take the JSON value as text, profile, role
 * name and url keep whatever Gson decodes, and sns is a list of untyped entries. The no-argument
 * constructor creates an empty sns list, so a missing key still leaves a usable list. All other
 * fields start null.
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
public class WriterEntity_ implements Serializable {
    /**
     * Version stamp for Java serialization; keep it unchanged so stored instances still
     * deserialize.
     */
    private static final long serialVersionUID = -6292974073043228072L;

    @Expose
    @SerializedName("bizid")
    private String bizid;

    @Expose
    @SerializedName("code")
    private String code;

    /**
     * Kept as strings, so a JSON true or false arrives as "true" or "false" rather than a boolean.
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
     * Nested object decoded as an OrganizationEntity_; null when the key is absent.
     */
    @Expose
    @SerializedName("organization")
    private OrganizationEntity_ organization;

    /**
     * Named _private because `private` is reserved in Java; the JSON key is still "private".
     */
    @Expose
    @SerializedName("private")
    private String _private;

    /**
     * Untyped, so the runtime value may be a String, Double, Boolean, List or Map; a JSON number
     * such as 5 comes back as 5.0.
     */
    @Expose
    @SerializedName("profile")
    private Object profile;

    @Expose
    @SerializedName("role_name")
    private Object roleName;

    /**
     * Each entry is whatever Gson decodes for that JSON element, so check its type before use.
     */
    @Expose
    @SerializedName("sns")
    private List<Object> sns;

    @Expose
    @SerializedName("type")
    private String type;

    /**
     * The timestamp is left as the raw JSON text and not parsed here.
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
    public WriterEntity_() {
        // Starting sns empty means getSns returns an empty list, not null, for JSON without "sns"
        // unless a setter stores null.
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

    public OrganizationEntity_ getOrganization() {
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
     * Hands out the internal list rather than a copy, so edits made through it change this entity.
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

    public void setOrganization(OrganizationEntity_ organization) {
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
     * Replaces the list wholesale; a null argument makes getSns return null afterwards.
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
