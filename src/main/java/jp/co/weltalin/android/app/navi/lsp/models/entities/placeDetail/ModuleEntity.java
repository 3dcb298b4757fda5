/*
 * Describes one module entry, as listed in ResultEntity's modules: an order number, a type string
 * and a ContentsEntity object.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ModuleEntity implements Serializable {
	private static final long serialVersionUID = 9153206224107380130L;
	/**
	 * A boxed Integer, so it is null when absent; any comparison on it must handle null before
	 * unboxing.
	 */
	@Expose
	@SerializedName("order")
	private Integer order;
	@Expose
	@SerializedName("contents")
	private ContentsEntity contents;
	@Expose
	@SerializedName("type")
	private String type;

	public ContentsEntity getContents() {
		return contents;
	}

	public Integer getOrder() {
		return order;
	}

	public String getType() {
		return type;
	}

	public void setContents(ContentsEntity contents) {
		this.contents = contents;
	}

	public void setOrder(Integer order) {
		this.order = order;
	}

	public void setType(String type) {
		this.type = type;
	}

}
