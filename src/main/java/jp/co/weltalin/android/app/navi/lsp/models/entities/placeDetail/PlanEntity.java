/*
 * Describes a plan: a title and description, a CommonLabelEntity label, a list of TagEntity_ tags
 * and a PriceEntity price, all mapped from JSON by Gson.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.app.navi.lsp.models.entities.common.CommonLabelEntity;

public class PlanEntity implements Serializable {
	private static final long serialVersionUID = -2793406364236323799L;
	/**
	 * The label type comes from the common package, not from LabelEntity in this one.
	 */
	@Expose
	@SerializedName("label")
	private CommonLabelEntity label;
	@Expose
	@SerializedName("title")
	private String title;
	/**
	 * Initialized to an empty list so that a reply without tags yields an empty list from getTags;
	 * setTags or an explicit JSON null can still make it null.
	 */
	@Expose
	@SerializedName("tags")
	private List<TagEntity_> tags = new ArrayList<TagEntity_>();
	@Expose
	@SerializedName("description")
	private String description;
	@Expose
	@SerializedName("price")
	private PriceEntity price;

	public String getDescription() {
		return description;
	}

	public CommonLabelEntity getLabel() {
		return label;
	}

	public PriceEntity getPrice() {
		return price;
	}

	public List<TagEntity_> getTags() {
		return tags;
	}

	public String getTitle() {
		return title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setLabel(CommonLabelEntity label) {
		this.label = label;
	}

	public void setPrice(PriceEntity price) {
		this.price = price;
	}

	public void setTags(List<TagEntity_> tags) {
		this.tags = tags;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
