/*
 * Pairs a numeric listId with a name for one entry of a list read by Gson.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.favoriteGroupGet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import jp.co.weltalin.android.app.navi.lsp.utils.EmptyUtils;

/**
 * お気に入りグループ
 */
public class FeatureEntity implements Serializable {

	private static final long serialVersionUID = 6595766292086821311L;

	@Expose
	@SerializedName(value = "listId")
	private Integer listId;

	@Expose
	@SerializedName(value = "name")
	private String name;

	public Integer getListId() {
		return listId;
	}

	public String getName() {
		return name;
	}

	/**
	 * Converts the string key, so "12" gives 12 and a key that fails EmptyUtils.isNotEmptyString
	 * gives 0; non-numeric text throws NumberFormatException. Gson sets the field directly, not
	 * through this method.
	 */
	public void setListId(String key) {
		if (EmptyUtils.isNotEmptyString(key)) {
			this.listId = Integer.valueOf(key);
		}
		else {
			this.listId = 0;
		}
	}

	public void setName(String name) {
		this.name = name;
	}
}
