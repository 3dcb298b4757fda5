/*
 * Holds the "CreateDate", "KeepInfo" and "UpdateDate" members of a JSON object, which Gson maps
 * through the @SerializedName keys, matching them case-sensitively.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.favoriteGet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * プロパティ
 */
public class PropertyEntity implements Serializable {

	/**
	 * Changing this value makes instances serialized with the current value fail to deserialize
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = -5723004534478379794L;

	/**
	 * Kept as the raw JSON string; nothing here parses or checks the date format.
	 */
	@Expose
	@SerializedName(value = "CreateDate")
	private String createDate;

	@Expose
	@SerializedName(value = "KeepInfo")
	private KeepInfoEntity keepInfo;

	@Expose
	@SerializedName(value = "UpdateDate")
	private String updateDate;

	public String getCreateDate() {
		return createDate;
	}

	public KeepInfoEntity getKeepInfo() {
		return keepInfo;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setKeepInfo(KeepInfoEntity keepInfoEntity) {
		this.keepInfo = keepInfoEntity;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}
}
