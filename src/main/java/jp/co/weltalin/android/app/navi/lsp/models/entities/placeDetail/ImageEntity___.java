/*
 * Holds only the thumbnail and normal strings of an image, each bound to the JSON key of the same
 * name and null when that key is absent.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImageEntity___ implements Serializable {
	private static final long serialVersionUID = -3278135181582385538L;
	@Expose
	@SerializedName("thumbnail")
	private String thumbnail;
	@Expose
	@SerializedName("normal")
	private String normal;

	public String getNormal() {
		return normal;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setNormal(String normal) {
		this.normal = normal;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

}
