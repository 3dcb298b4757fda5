/*
 * Holds the result summary of a response, read by Gson from lowercase keys such as "status" and
 * "total", and adds one check, hasFavoriteItem, built on the total count.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.favoriteGet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * API のレスポンスの結果情報
 */
public class ResultInfoEntity implements Serializable {

	private static final long serialVersionUID = -4272032419490373944L;

	/**
	 * These keys are lowercase, unlike the capitalized keys of the favoriteGroupGet
	 * ResultInfoEntity, and Gson matches them case-sensitively, so neither class can read the
	 * other's JSON.
	 */
	@Expose
	@SerializedName(value = "status")
	private Integer status;

	@Expose
	@SerializedName(value = "description")
	private String description;

	@Expose
	@SerializedName(value = "start")
	private Integer start;

	@Expose
	@SerializedName(value = "copyright")
	private String copyright;

	@Expose
	@SerializedName(value = "total")
	private Integer total;

	@Expose
	@SerializedName(value = "count")
	private Integer count;

	@Expose
	@SerializedName(value = "latency")
	private Double latency;

	public String getCopyright() {
		return copyright;
	}

	public Integer getCount() {
		return count;
	}

	public String getDescription() {
		return description;
	}

	public Double getLatency() {
		return latency;
	}

	public Integer getStart() {
		return start;
	}

	public Integer getStatus() {
		return status;
	}

	public Integer getTotal() {
		return total;
	}

	/**
	 * Unboxes total and compares it with zero, so a total of 3 gives true and 0 gives false; if
	 * "total" was missing and the field is null, the unboxing throws NullPointerException.
	 */
	public boolean hasFavoriteItem() {
		return getTotal() > 0;
	}

	public void setCopyright(String copyright) {
		this.copyright = copyright;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setLatency(Double latency) {
		this.latency = latency;
	}

	public void setStart(Integer start) {
		this.start = start;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public void setTotal(Integer total) {
		this.total = total;
	}
}
