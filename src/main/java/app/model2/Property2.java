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

    @SerializedName("keepInfo")
    private Place2 keepInfo;

    /**
     * keepInfo starts as an empty Place2, so getKeepInfo is non-null until c0 is given null; both
     * dates start null.
     */
    public Property2() {
        //0,JSON用
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        Q(null);
        s(null);
        c0(new Place2());
    }

    public Place2 getKeepInfo() {
        return n0();
    }

    /**
     * Q writes createDate, which t0 reads; s writes updateDate, which r0 reads.
     */
    @Override
    public void Q(String createDate) {
        this.createDate = createDate;
    }
    @Override
    public void c0(Place2 keepInfo) {
        this.keepInfo = keepInfo;
    }
    @Override
    public Place2 n0() {
        return keepInfo;
    }
    @Override
    public String r0() {
        return updateDate;
    }
    @Override
    public void s(String updateDate) {
        this.updateDate = updateDate;
    }
    @Override
    public String t0() {
        return createDate;
    }
}
