/*
 * Pairs a label text with a CommonStyleEntity style, the same shape as HeaderEntity but a distinct
 * type.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import jp.co.weltalin.android.app.navi.lsp.models.entities.common.CommonStyleEntity;

public class LabelEntity implements Serializable {
	/**
	 * Like every serialVersionUID in these entities, this must stay fixed for earlier serialized
	 * instances to keep deserializing.
	 */
	private static final long serialVersionUID = 6247562456715775L;
	@Expose
	@SerializedName("text")
	private String text;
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
