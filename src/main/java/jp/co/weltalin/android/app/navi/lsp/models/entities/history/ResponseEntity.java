/*
 * Describes one history entry: a date, the search keyword and query, a position, tags, a
 * coordinate list and a type, all read from JSON by Gson except cid.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.history;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResponseEntity implements Serializable {
	private static final long serialVersionUID = -7863986275299997201L;
	/**
	 * Stored as a boxed Integer, so a missing date reads as null.
	 */
	@Expose
	@SerializedName("date")
	private Integer date;
	@Expose
	@SerializedName("keyword")
	private String keyword;
	@Expose
	@SerializedName("position")
	private String position;
	@Expose
	@SerializedName("query")
	private String query;
	private String cid;
	@Expose
	@SerializedName("tag")
	private List<String> tag = new ArrayList<String>();
	/**
	 * Kept as a list of integers rather than two named fields, so callers must index into it; an
	 * absent key leaves it empty.
	 */
	@Expose
	@SerializedName("latlong")
	private List<Integer> latlong = new ArrayList<Integer>();
	@Expose
	@SerializedName("type")
	private String type;

	public String getCid() {
		return cid;
	}

	public Integer getDate() {
		return date;
	}

	public String getKeyword() {
		return keyword;
	}

	public List<Integer> getLatlong() {
		return latlong;
	}

	public String getPosition() {
		return position;
	}

	public String getQuery() {
		return query;
	}

	public List<String> getTag() {
		return tag;
	}

	public String getType() {
		return type;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setDate(Integer date) {
		this.date = date;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setLatlong(List<Integer> latlong) {
		this.latlong = latlong;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public void setTag(List<String> tag) {
		this.tag = tag;
	}

	public void setType(String type) {
		this.type = type;
	}

}
