package jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImageEntity_ implements Serializable {
	private static final long serialVersionUID = -9176769027523214670L;
	@Expose
	@SerializedName("link")
	private String link;
	/**
	 * Nested object; null when the image key is missing.
	 */
	@Expose
	@SerializedName("image")
	private ImageEntity__ image;
	@Expose
	@SerializedName("copyright")
	private CopyrightEntity copyright;
	/**
	 * linkurl and url are distinct JSON keys kept in separate fields; nothing here merges them, so
	 * callers choose which one to read.
	 */
	@Expose
	@SerializedName("linkurl")
	private String linkurl;
	@Expose
	@SerializedName("url")
	private String url;

	public CopyrightEntity getCopyright() {
		return copyright;
	}

	public ImageEntity__ getImage() {
		return image;
	}

	public String getLink() {
		return link;
	}

	public String getLinkurl() {
		return linkurl;
	}

	public String getUrl() {
		return url;
	}

	public void setCopyright(CopyrightEntity copyright) {
		this.copyright = copyright;
	}

	public void setImage(ImageEntity__ image) {
		this.image = image;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setLinkurl(String linkurl) {
		this.linkurl = linkurl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
