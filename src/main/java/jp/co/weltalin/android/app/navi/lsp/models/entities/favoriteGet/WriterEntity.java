/*
 * Maps a JSON object describing a writer: string identifiers and flags, a nested
 * OrganizationEntity, and several members whose shape is left open. Gson fills each field directly
 * from the key in its @SerializedName, and the class only stores and returns values without
 * checking them.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.favoriteGet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * writer
 */
public class WriterEntity implements Serializable {

	private static final long serialVersionUID = -8269837207838946467L;

	@Expose
	@SerializedName(value = "id")
	private String id;

	@Expose
	@SerializedName(value = "code")
	private String code;

	@Expose
	@SerializedName(value = "bizid")
	private String bizid;

	@Expose
	@SerializedName(value = "yid")
	private String yid;

	/**
	 * Kept as text; nothing here turns it into a boolean.
	 */
	@Expose
	@SerializedName(value = "disable")
	private String disable;

	@Expose
	@SerializedName(value = "type")
	private String type;

	@Expose
	@SerializedName(value = "private")
	private String _private;

	@Expose
	@SerializedName(value = "name")
	private String name;

	/**
	 * Declared as Object, so Gson stores whatever the JSON holds: a string stays a String, a
	 * number becomes a Double, an object a LinkedTreeMap and an array an ArrayList, so callers
	 * must check the type before casting.
	 */
	@Expose
	@SerializedName(value = "url")
	private Object url;

	@Expose
	@SerializedName(value = "role_name")
	private Object roleName;

	@Expose
	@SerializedName(value = "profile")
	private Object profile;

	/**
	 * Read from the snake_case key "updated_at", not from the camelCase field name.
	 */
	@Expose
	@SerializedName(value = "updated_at")
	private String updatedAt;

	@Expose
	@SerializedName(value = "organization")
	private OrganizationEntity organization;

	/**
	 * Begins empty and stays empty if "sns" is absent; its items are untyped and mapped the same
	 * way as url.
	 */
	@Expose
	@SerializedName(value = "sns")
	private List<Object> sns = new ArrayList<Object>();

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

	public void setPrivate(String privateVal) {
		this._private = privateVal;
	}

	public void setProfile(Object profile) {
		this.profile = profile;
	}

	public void setRoleName(Object roleNameObject) {
		this.roleName = roleNameObject;
	}

	public void setSns(List<Object> sns) {
		this.sns = sns;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}

	public void setUrl(Object urlObject) {
		this.url = urlObject;
	}

	public void setYid(String yid) {
		this.yid = yid;
	}
}
