/*
 * Holds reservation data with the same JSON keys as ReservationEntity, but its "stocks" list is
 * decoded into StockEntity_ items. The constructor creates an empty list, so JSON without that key
 * leaves an empty list rather than null.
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
public class ReservationEntity_ implements Serializable {
    private static final long serialVersionUID = -4951967472810965423L;

    @Expose
    @SerializedName("flag")
    private String flag;

    @Expose
    @SerializedName("stocks")
    private List<StockEntity_> stocks;

    /**
     * コンストラクタ.
     */
    public ReservationEntity_() {
        // The empty default lets the stocks be iterated without a null check unless a setter later
        // stores null.
        this.stocks = new ArrayList<StockEntity_>();
    }

    public String getFlag() {
        return flag;
    }

    /**
     * Hands out the internal list, not a copy, so edits through it change this entity.
     */
    public List<StockEntity_> getStocks() {
        return stocks;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setStocks(List<StockEntity_> stocks) {
        this.stocks = stocks;
    }

}
