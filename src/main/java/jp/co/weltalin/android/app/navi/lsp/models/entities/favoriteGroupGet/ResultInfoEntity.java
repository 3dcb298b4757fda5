/*
 * Stores the result summary of a response, read by Gson from capitalized keys such as "Status",
 * "Total" and "Latency"; it has accessors only and, unlike the favoriteGet ResultInfoEntity, no
 * hasFavoriteItem check.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.favoriteGroupGet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResultInfoEntity implements Serializable {

	/**
	 * Changing it breaks the deserialization of instances written with the current value.
	 */
	private static final long serialVersionUID = 6901655218667164711L;

	/**
	 * Each field is a boxed type left null when its key is missing, so callers unboxing status,
	 * total or count must check for null first.
	 */
	@Expose
	@SerializedName(value = "Status")
	private Integer status;

	@Expose
	@SerializedName(value = "Description")
	private String description;

	@Expose
	@SerializedName(value = "Start")
	private Integer start;

	@Expose
	@SerializedName(value = "Copyright")
	private String copyright;

	@Expose
	@SerializedName(value = "Total")
	private Integer total;

	@Expose
	@SerializedName(value = "Count")
	private Integer count;

	/**
	 * Read as a Double, so Gson accepts both integer and decimal JSON numbers here.
	 */
	@Expose
	@SerializedName(value = "Latency")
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
