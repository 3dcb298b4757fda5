/*
 * Has the same two string fields as ImageEntity___, thumbnail and normal, but is a separate type;
 * the two classes share no code, so a change to one does not reach the other.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImageEntity____ implements Serializable {
	private static final long serialVersionUID = 4561470758081183320L;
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
