/*
 * Holds three values from the JSON keys doresearch, researchcount and researchdist: one flag and
 * two integers. Each has a plain getter and setter.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResearchEntity implements Serializable {

    private static final long serialVersionUID = 3093561890014950086L;

    public ResearchEntity() {
    }

    /**
     * All three fields are boxed types, so each can be null. Using getDoresearch() directly as an
     * if condition unboxes it and throws NullPointerException when the key was missing.
     */
    @Expose
    @SerializedName("doresearch")
    private Boolean doresearch;

    @Expose
    @SerializedName("researchcount")
    private Integer researchcount;

    @Expose
    @SerializedName("researchdist")
    private Integer researchdist;

    public Boolean getDoresearch() {
        return this.doresearch;
    }

    public Integer getResearchcount() {
        return this.researchcount;
    }

    public Integer getResearchdist() {
        return this.researchdist;
    }

    public void setDoresearch(Boolean doresearch) {
        this.doresearch = doresearch;
    }

    public void setResearchcount(Integer researchcount) {
        this.researchcount = researchcount;
    }

    public void setResearchdist(Integer researchdist) {
        this.researchdist = researchdist;
    }

}
