/*
 * Holds five values read from JSON whose keys begin with capitals: BoldingWords,
 * DictionaryModelVersion, Query, QueryEx and Threshold. @SerializedName maps them onto lower
 * camel-case fields, and each getter and setter only reads or writes its field.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QhsInfoEntity implements Serializable {

    private static final long serialVersionUID = -4994179474960147388L;

    public QhsInfoEntity() {
    }

    /**
     * Gson matches these names case-sensitively, so a key sent as "boldingWords" would not match,
     * and the field would stay null.
     */
    @Expose
    @SerializedName("BoldingWords")
    private String boldingWords;

    @Expose
    @SerializedName("DictionaryModelVersion")
    private String dictionaryModelVersion;

    @Expose
    @SerializedName("Query")
    private String query;

    @Expose
    @SerializedName("QueryEx")
    private String queryEx;

    /**
     * The only non-string value. As a boxed Double it is null rather than 0.0 when the key is
     * absent, so check it before unboxing.
     */
    @Expose
    @SerializedName("Threshold")
    private Double threshold;

    public String getBoldingWords() {
        return this.boldingWords;
    }

    public String getDictionaryModelVersion() {
        return this.dictionaryModelVersion;
    }

    public String getQuery() {
        return this.query;
    }

    public String getQueryEx() {
        return this.queryEx;
    }

    public Double getThreshold() {
        return this.threshold;
    }

    public void setBoldingWords(String boldingWords) {
        this.boldingWords = boldingWords;
    }

    public void setDictionaryModelVersion(String dictionaryModelVersion) {
        this.dictionaryModelVersion = dictionaryModelVersion;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setQueryEx(String queryEx) {
        this.queryEx = queryEx;
    }

    public void setThreshold(Double threshold) {
        this.threshold = threshold;
    }

}
