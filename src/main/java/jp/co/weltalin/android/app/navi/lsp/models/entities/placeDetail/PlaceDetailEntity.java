/*
 * Forms the top level of a place detail reply: an @attributes object and a result object, with the
 * result parsed as PoiResultEntity from the placeSearch package rather than this package's
 * ResultEntity.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity;

public class PlaceDetailEntity implements Serializable {
	private static final long serialVersionUID = -8670833739155101709L;
	@Expose
	@SerializedName("@attributes")
	private AttributesEntity attributes;
	@Expose
	@SerializedName("result")
	private PoiResultEntity result;

	public AttributesEntity getAttributes() {
		return attributes;
	}

	public PoiResultEntity getResult() {
		return result;
	}

	public void setAttributes(AttributesEntity attributes) {
		this.attributes = attributes;
	}

	public void setResult(PoiResultEntity result) {
		this.result = result;
	}

}
