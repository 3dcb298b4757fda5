/*
 * Pairs a title text with an icon of type IconEntity__, both read from JSON by Gson and null when
 * their keys are absent.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TitleEntity implements Serializable {
	private static final long serialVersionUID = -4894012040499747960L;
	@Expose
	@SerializedName("icon")
	private IconEntity__ icon;
	@Expose
	@SerializedName("text")
	private String text;

	public IconEntity__ getIcon() {
		return icon;
	}

	public String getText() {
		return text;
	}

	public void setIcon(IconEntity__ icon) {
		this.icon = icon;
	}

	public void setText(String text) {
		this.text = text;
	}

}
