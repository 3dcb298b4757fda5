/*
 * Mirrors a JSON reply with two top-level objects, resultInfo and Feature, so that Gson can map
 * each onto its own entity; the class can also be written out with Java serialization.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.favoritePostOrDelete;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FavoritePostOrDeleteOrPutEntity implements Serializable {
	/**
	 * A fixed value keeps earlier serialized instances readable after the class changes; altering
	 * it makes those instances fail to load.
	 */
	private static final long serialVersionUID = 8283859774529046055L;
	@Expose
	@SerializedName("resultInfo")
	private ResultInfoEntity resultInfo;
	@Expose
	@SerializedName("Feature")
	private FeatureEntity feature;

	public FeatureEntity getFeature() {
		return feature;
	}

	public ResultInfoEntity getResultInfo() {
		return resultInfo;
	}

	public void setFeature(FeatureEntity feature) {
		this.feature = feature;
	}

	public void setResultInfo(ResultInfoEntity resultInfo) {
		this.resultInfo = resultInfo;
	}

}
