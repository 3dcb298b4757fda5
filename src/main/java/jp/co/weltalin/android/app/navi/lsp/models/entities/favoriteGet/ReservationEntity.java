/*
 * Carries a string "flag" and a list of StockEntity items that Gson reads from "stocks".
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.favoriteGet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 予約詳細
 */
public class ReservationEntity implements Serializable {

	private static final long serialVersionUID = 6818437750684550012L;

	@Expose
	@SerializedName(value = "flag")
	private String flag;

	/**
	 * Starts as an empty list, and Gson keeps it when "stocks" is absent because it builds the
	 * object through the no-argument constructor; setStocks can still replace it with null.
	 */
	@Expose
	@SerializedName(value = "stocks")
	private List<StockEntity> stocks = new ArrayList<StockEntity>();

	public String getFlag() {
		return flag;
	}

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
