/*
 * Holds three image strings, kind, normal and thumbnail, as ResultEntity's image field reads them
 * from JSON.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImageEntity implements Serializable {
	private static final long serialVersionUID = 8006476011551178734L;
	@Expose
	@SerializedName("kind")
	private String kind;
	/**
	 * Normal and thumbnail are separate keys, so either can be present without the other; each is
	 * null when its key is absent.
	 */
	@Expose
	@SerializedName("normal")
	private String normal;
	@Expose
	@SerializedName("thumbnail")
	private String thumbnail;

	public String getKind() {
		return kind;
	}

	public String getNormal() {
		return normal;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public void setNormal(String normal) {
		this.normal = normal;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

}
