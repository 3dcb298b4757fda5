/*
 * Holds a writer record parsed by Gson: identifiers and flags such as "id", "code", "yid",
 * "bizid", "type" and "disable" as strings, a nested OrganizationEntity, and several loosely typed
 * values. Fields typed Object (profile, role_name, url) and the sns list take whatever JSON shape
 * arrives, with Gson turning objects into Maps, arrays into Lists and numbers into Doubles. Only
 * sns has a default, an empty list; every other field is null when its key is absent.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.specialContent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WriterEntity implements Serializable {
    private static final long serialVersionUID = 878887600954474241L;
    @Expose
    @SerializedName("organization")
    private OrganizationEntity organization;
    @Expose
    @SerializedName("private")
    private String private_;
    @Expose
    @SerializedName("profile")
    private Object profile;
    @Expose
    @SerializedName("role_name")
    private Object roleName;
    /**
     * Elements are untyped; each may be a Map, List, String, Double or Boolean, and all must be
     * Serializable at runtime for Java serialization of this writer to succeed.
     */
    @Expose
    @SerializedName("sns")
    private List<Object> sns = new ArrayList<Object>();
    @Expose
    @SerializedName("updated_at")
    private String updatedAt;
    @Expose
    @SerializedName("code")
    private String code;
    @Expose
    @SerializedName("yid")
    private String yid;
    @Expose
    @SerializedName("type")
    private String type;
    /**
     * Stored as a String rather than a boolean, so a JSON true arrives as the text "true" and must
     * be compared as text.
     */
    @Expose
    @SerializedName("disable")
    private String disable;
    @Expose
    @SerializedName("url")
    private Object url;
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("bizid")
    private String bizid;

    public String getBizid() {
        return bizid;
    }

    /**
     * @return The code
     */
    public String getCode() {
        return code;
    }

    public String getDisable() {
        return disable;
    }

    /**
     * @return The id
     */
    public String getId() {
        return id;
    }

    /**
     * @return The name
     */
    public String getName() {
        return name;
    }

    /**
     * @return The organization
     */
    public OrganizationEntity getOrganization() {
        return organization;
    }

    public String getPrivate() {
        // Getter and setter use the name Private while the field keeps the underscore; only
        // @SerializedName decides the JSON key.
        return private_;
    }

    public Object getProfile() {
        return profile;
    }

    public Object getRoleName() {
        return roleName;
    }

    public List<Object> getSns() {
        return sns;
    }

    /**
     * @return The type
     */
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

    /**
     * @param code The code
     */
    public void setCode(String code) {
        this.code = code;
    }

    public void setDisable(String disable) {
        this.disable = disable;
    }

    /**
     * @param id The id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @param name The name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @param organization The organization
     */
    public void setOrganization(OrganizationEntity organization) {
        this.organization = organization;
    }

    public void setPrivate(String private_) {
        this.private_ = private_;
    }

    public void setProfile(Object profile) {
        this.profile = profile;
    }

    public void setRoleName(Object roleName) {
        this.roleName = roleName;
    }

    public void setSns(List<Object> sns) {
        this.sns = sns;
    }

    /**
     * @param type The type
     */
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
