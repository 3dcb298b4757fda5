package jp.co.weltalin.android.app.navi.lsp.models.entities.suggest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The suggestions of a suggest response.
 */
public class ResultsEntity implements Serializable {

    @Expose
    @SerializedName("Result")
    private List<ResultEntity> result = new ArrayList<>();

    public List<ResultEntity> getResult() {
        return result;
    }
}
