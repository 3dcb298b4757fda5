/*
 * Top-level Gson target for an area suggest API response; its only content is the "ResultSet"
 * object, from which all results are reached.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.suggest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 地域サジェストAPI エンティティクラス.
 */
public class SuggestEntity implements Serializable {
    /**
     * Stays null when the response has no "ResultSet" key.
     */
    @SerializedName("ResultSet")
    @Expose
    private ResultSetEntity resultSet;

    private static final long serialVersionUID = -8282712953323647393L;

    public ResultSetEntity getResultSet() {
        return resultSet;
    }

    public void setResultSet(ResultSetEntity resultSet) {
        this.resultSet = resultSet;
    }

}
