/*
 * Carries three strings, gc, query and sort, which Gson maps from JSON keys of the same names.
 * Nothing validates them, so each stays null when its key is missing.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LocalSearchEntity implements Serializable {

    /**
     * Java serialization checks this fixed id, so changing it makes objects serialized earlier
     * fail to deserialize.
     */
    private static final long serialVersionUID = -1232366007564720564L;

    public LocalSearchEntity() {
    }

    @Expose
    @SerializedName("gc")
    private String gc;

    @Expose
    @SerializedName("query")
    private String query;

    @Expose
    @SerializedName("sort")
    private String sort;

    public String getGc() {
        return this.gc;
    }

    public String getQuery() {
        return this.query;
    }

    public String getSort() {
        return this.sort;
    }

    public void setGc(String gc) {
        this.gc = gc;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

}
