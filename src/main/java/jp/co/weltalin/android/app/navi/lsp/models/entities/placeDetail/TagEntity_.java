/*
 * Describes one entry of PlanEntity's tags list: its text, a CommonStyleEntity style and an
 * IconEntity____ icon, each null when its JSON key is absent.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import jp.co.weltalin.android.app.navi.lsp.models.entities.common.CommonStyleEntity;

public class TagEntity_ implements Serializable {
	private static final long serialVersionUID = 2271107024684472000L;
	/**
	 * Uses IconEntity____ as it stands; the other classes here use icon types with different
	 * suffixes, so these types cannot stand in for one another.
	 */
	@Expose
	@SerializedName("icon")
	private IconEntity____ icon;
	@Expose
	@SerializedName("text")
	private String text;
	@Expose
	@SerializedName("style")
	private CommonStyleEntity style;

	public IconEntity____ getIcon() {
		return icon;
	}

	public CommonStyleEntity getStyle() {
		return style;
	}

	public String getText() {
		return text;
	}

	public void setIcon(IconEntity____ icon) {
		this.icon = icon;
	}

	public void setStyle(CommonStyleEntity style) {
		this.style = style;
	}

	public void setText(String text) {
		this.text = text;
	}

}
