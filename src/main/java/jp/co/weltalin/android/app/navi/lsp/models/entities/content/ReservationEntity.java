/*
 * Holds reservation data decoded from JSON: a flag string and a list of StockEntity items. The
 * constructor starts the list empty, so a record whose JSON has no "stocks" key still returns an
 * empty list.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 予約エンティティ
 * 
 * 
 */
public class ReservationEntity implements Serializable {
    private static final long serialVersionUID = 4394707447642713565L;

    @Expose
    @SerializedName("flag")
    private String flag;

    @Expose
    @SerializedName("stocks")
    private List<StockEntity> stocks;

    /**
     * コンストラクタ.
     */
    public ReservationEntity() {
        // An empty default lets callers iterate over the stocks without a null check unless
        // setStocks(null) is called.
        this.stocks = new ArrayList<StockEntity>();
    }

    public String getFlag() {
        return flag;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this entity.
     */
    public List<StockEntity> getStocks() {
        return stocks;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setStocks(List<StockEntity> stocks) {
        this.stocks = stocks;
    }

}
