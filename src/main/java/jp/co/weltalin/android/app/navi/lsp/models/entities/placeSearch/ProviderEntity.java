/*
 * Wraps the nested "localsearch" JSON object as a LocalSearchEntity, so Gson can map it. The field
 * stays null when that key is missing.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProviderEntity implements Serializable {

    private static final long serialVersionUID = -8443378655225733529L;

    public ProviderEntity() {
    }

    @Expose
    @SerializedName("localsearch")
    private LocalSearchEntity localSearch;

    public LocalSearchEntity getLocalSearch() {
        return this.localSearch;
    }

    public void setLocalSearch(LocalSearchEntity localSearch) {
        this.localSearch = localSearch;
    }

}
