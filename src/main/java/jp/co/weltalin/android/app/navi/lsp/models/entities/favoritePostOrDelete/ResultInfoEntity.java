/*
 * Carries the metadata block of that reply: paging figures, timing, two text fields and a status
 * code, each bound to a capitalized JSON key.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.favoritePostOrDelete;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResultInfoEntity implements Serializable {
	private static final long serialVersionUID = 6901655218667164785L;
	/**
	 * Numbers use boxed types so that a key missing from the JSON leaves null rather than a zero
	 * that could pass for a real value; callers must check for null before unboxing, or they get a
	 * NullPointerException.
	 */
	@Expose
	@SerializedName("Count")
	private Integer count;
	/**
	 * Held as a Double, so unlike the integer fields it can carry a fractional part.
	 */
	@Expose
	@SerializedName("Latency")
	private Double latency;
	@Expose
	@SerializedName("Start")
	private Integer start;
	@Expose
	@SerializedName("Total")
	private Integer total;
	@Expose
	@SerializedName("Description")
	private String description;
	@Expose
	@SerializedName("Copyright")
	private String copyright;
	@Expose
	@SerializedName("Status")
	private Integer status;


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
