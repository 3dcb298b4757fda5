/*
 * Pairs a text string with a CommonStyleEntity style, both read from JSON by Gson.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import jp.co.weltalin.android.app.navi.lsp.models.entities.common.CommonStyleEntity;

public class HeaderEntity implements Serializable {
	private static final long serialVersionUID = -9170256489369732430L;
	@Expose
	@SerializedName("text")
	private String text;
	/**
	 * The style type comes from the common package, so LabelEntity and TagEntity_ share this same
	 * style model.
	 */
	@Expose
	@SerializedName("style")
	private CommonStyleEntity style;

	public CommonStyleEntity getStyle() {
		return style;
	}

	public String getText() {
		return text;
	}

	public void setStyle(CommonStyleEntity style) {
		this.style = style;
	}

	public void setText(String text) {
		this.text = text;
	}

}
