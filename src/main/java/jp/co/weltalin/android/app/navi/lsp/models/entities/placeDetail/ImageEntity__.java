/*
 * Holds the image data nested in ImageEntity_: the kind, normal and thumbnail strings also found
 * in ImageEntity, plus a locoPhotoId string and a DisplayareaEntity object.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImageEntity__ implements Serializable {
	private static final long serialVersionUID = 3009701416607127606L;
	/**
	 * Nested object mapped by Gson; a missing displayarea key leaves it null, so callers must
	 * check before reading from it.
	 */
	@Expose
	@SerializedName("displayarea")
	private DisplayareaEntity displayarea;
	/**
	 * Kept as a String, so it must be compared with equals rather than ==.
	 */
	@Expose
	@SerializedName("locoPhotoId")
	private String locoPhotoId;
	@Expose
	@SerializedName("thumbnail")
	private String thumbnail;
	@Expose
	@SerializedName("kind")
	private String kind;
	@Expose
	@SerializedName("normal")
	private String normal;

	public DisplayareaEntity getDisplayarea() {
		return displayarea;
	}

	public String getKind() {
		return kind;
	}

	public String getLocoPhotoId() {
		return locoPhotoId;
	}

	public String getNormal() {
		return normal;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setDisplayarea(DisplayareaEntity displayarea) {
		this.displayarea = displayarea;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public void setLocoPhotoId(String locoPhotoId) {
		this.locoPhotoId = locoPhotoId;
	}

	public void setNormal(String normal) {
		this.normal = normal;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

}
