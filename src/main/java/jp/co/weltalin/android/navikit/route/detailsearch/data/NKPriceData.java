/*
 * Copies one price item's name, type and value from a route's price list into a serializable
 * holder whose public fields are final.
 */
package jp.co.weltalin.android.navikit.route.detailsearch.data;

import java.io.Serializable;

import jp.co.weltalin.android.navikit.proto.TotalNaviResponse;

public class NKPriceData implements Serializable {
    public final String name;
    public final String type;
    public final int value;

    public NKPriceData(TotalNaviResponse.Result.Route.PriceList.PriceItem priceItem) {
        this.name = priceItem.getName();
        this.type = priceItem.getType();
        this.value = priceItem.getValue();
    }
}
