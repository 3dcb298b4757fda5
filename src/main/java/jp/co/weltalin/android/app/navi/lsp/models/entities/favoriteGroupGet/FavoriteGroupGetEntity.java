/*
 * Top-level object of a response: Gson reads a ResultInfoEntity from "resultInfo" and a list of
 * FeatureEntity from "lists".
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.favoriteGroupGet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * お気に入りグループ取得結果
 */
public class FavoriteGroupGetEntity implements Serializable {

	private static final long serialVersionUID = 8283859774529046011L;

	@Expose
	@SerializedName(value = "resultInfo")
	private ResultInfoEntity resultInfo;

	/**
	 * The JSON key is "lists" although the field is features; with no initializer the list is null
	 * when the key is absent, so callers must check before iterating.
	 */
	@Expose
	@SerializedName(value = "lists")
	private List<FeatureEntity> features;

	public List<FeatureEntity> getFeatures() {
		return features;
	}

	public ResultInfoEntity getResultInfo() {
		return resultInfo;
	}

	public void setFeature(List<FeatureEntity> features) {
		this.features = features;
	}

	public void setResultInfo(ResultInfoEntity resultInfoEntity) {
		this.resultInfo = resultInfoEntity;
	}
}
