/*
 * Holds the create and update dates as strings and a nested Place2, which Gson fills from
 * createDate, updateDate and keepInfo. Item's constructor builds one of these as its property.
 * This constructor in turn builds an empty Place2, so a new Item carries a Property2, a Place2 and
 * that Place2's two empty lists.
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

import io.realm.app_model2_Property2RealmProxyInterface;
import io.realm.internal.RealmObjectProxy;
import io.realm.RealmObject;

public class Property2 extends RealmObject implements app_model2_Property2RealmProxyInterface
{
    @SerializedName("createDate")
    private String createDate;

    @SerializedName("updateDate")
    private String updateDate;

    /**
     * Filled from the JSON object keepInfo, which Gson maps onto a Place2.
     */
    @SerializedName("keepInfo")
    private Place2 keepInfo;

    /**
     * keepInfo starts as an empty Place2, so getKeepInfo is non-null until realmSet$keepInfo is given
     * null; both dates start null.
     */
    public Property2() {
        //0,JSON用
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$createDate(null);
        realmSet$updateDate(null);
        realmSet$keepInfo(new Place2());
    }

    /**
     * The only public accessor; the dates are reachable only through realmGet$createDate and
     * realmGet$updateDate.
     */
    public Place2 getKeepInfo() {
        return realmGet$keepInfo();
    }

    /**
     * realmSet$createDate writes createDate, which realmGet$createDate reads; realmSet$updateDate writes
     * updateDate, which realmGet$updateDate reads.
     */
    @Override
    public void realmSet$createDate(String createDate) {
        this.createDate = createDate;
    }
    @Override
    public void realmSet$keepInfo(Place2 keepInfo) {
        this.keepInfo = keepInfo;
    }
    @Override
    public Place2 realmGet$keepInfo() {
        return keepInfo;
    }
    @Override
    public String realmGet$updateDate() {
        return updateDate;
    }
    @Override
    public void realmSet$updateDate(String updateDate) {
        this.updateDate = updateDate;
    }
    @Override
    public String realmGet$createDate() {
        return createDate;
    }
}
