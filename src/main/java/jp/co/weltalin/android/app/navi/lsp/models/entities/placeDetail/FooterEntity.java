/*
 * Wraps a single icon object read from the icon key; getIcon returns null when the JSON has no
 * such key.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FooterEntity implements Serializable {
	private static final long serialVersionUID = -6393458721180612290L;
	@Expose
	@SerializedName("icon")
	private IconEntity_______ icon;

	public IconEntity_______ getIcon() {
		return icon;
	}

	public void setIcon(IconEntity_______ icon) {
		this.icon = icon;
	}

}
