/*
 * Reads the same three capitalized keys as PropertyEntity, but binds "KeepInfo" to
 * KeepInfoEntity_, so the two classes are not interchangeable as a Gson target type.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.favoriteGet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * プロパティ
 */
public class PropertyEntity_ implements Serializable{

	/**
	 * Altering it breaks the reading of instances serialized with the current value.
	 */
	private static final long serialVersionUID = -6994598993464695432L;

	@Expose
	@SerializedName(value = "CreateDate")
	private String createDate;

	@Expose
	@SerializedName(value = "KeepInfo")
	private KeepInfoEntity_ keepInfo;

	@Expose
	@SerializedName(value = "UpdateDate")
	private String updateDate;

	public String getCreateDate() {
		return createDate;
	}

	public KeepInfoEntity_ getKeepInfo() {
		return keepInfo;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	/**
	 * Any value replaces the nested object, including null, which getKeepInfo then returns as is.
	 */
	public void setKeepInfo(KeepInfoEntity_ keepInfoEntity) {
		this.keepInfo = keepInfoEntity;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}
}
