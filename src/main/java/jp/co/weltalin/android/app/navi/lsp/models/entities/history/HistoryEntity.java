/*
 * Maps a history reply into a message, a numeric status and a list of entries, with each entry
 * parsed as a ResponseEntity.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.history;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HistoryEntity implements Serializable {
	private static final long serialVersionUID = -8645886687475957343L;
	@Expose
	@SerializedName("message")
	private String message;
	@Expose
	@SerializedName("status")
	private Integer status;
	/**
	 * Starts as an empty list, so getResponse returns an empty list when the key is absent from
	 * the JSON; an explicit JSON null or setResponse(null) still leaves null.
	 */
	@Expose
	@SerializedName("response")
	private List<ResponseEntity> response = new ArrayList<ResponseEntity>();

	public String getMessage() {
		return message;
	}

	public List<ResponseEntity> getResponse() {
		return response;
	}

	public Integer getStatus() {
		return status;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setResponse(List<ResponseEntity> response) {
		this.response = response;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

}
