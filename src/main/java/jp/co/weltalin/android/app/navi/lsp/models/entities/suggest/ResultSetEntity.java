/*
 * Gson data holder for the "ResultSet" object of the area suggest API, holding the echoed query,
 * the nested results and the two result counts. SuggestEntity owns it, and the result items are
 * reached through getResults.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.suggest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 地域サジェストAPI ResultSet Entityクラス.
 */
public class ResultSetEntity implements Serializable {
    @SerializedName("@id")
    @Expose
    private String id;

    @SerializedName("OrigQuery")
    @Expose
    private String origQuery;

    @SerializedName("Results")
    @Expose
    private ResultsEntity results;

    /**
     * Both counts stay as raw strings, so callers have to parse them and handle a null when a key
     * is absent.
     */
    @SerializedName("totalResultsNum")
    @Expose
    private String totalResultsNum;

    @SerializedName("totalResultsReturned")
    @Expose
    private String totalResultsReturned;
    private static final long serialVersionUID = 6779764392709622779L;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrigQuery() {
        return origQuery;
    }

    public void setOrigQuery(String origQuery) {
        this.origQuery = origQuery;
    }

    public ResultsEntity getResults() {
        return results;
    }

    public void setResults(ResultsEntity results) {
        this.results = results;
    }

    public String getTotalResultsNum() {
        return totalResultsNum;
    }

    public void setTotalResultsNum(String totalResultsNum) {
        this.totalResultsNum = totalResultsNum;
    }

    public String getTotalResultsReturned() {
        return totalResultsReturned;
    }

    public void setTotalResultsReturned(String totalResultsReturned) {
        this.totalResultsReturned = totalResultsReturned;
    }

}
