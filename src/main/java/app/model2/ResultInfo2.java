package app.model2;

import com.google.gson.annotations.SerializedName;

import io.realm.internal.RealmObjectProxy;
import io.realm.RealmObject;
import io.realm.app_model2_ResultInfo2RealmProxyInterface;

public class ResultInfo2 extends RealmObject implements app_model2_ResultInfo2RealmProxyInterface
{
    @SerializedName("count")
    private Integer count;

    @SerializedName("total")
    private Integer total;

    @SerializedName("start")
    private Integer start;

    @SerializedName("description")
    private String description;

    @SerializedName("copyright")
    private String copyright;

    public ResultInfo2()
    {
        //０．ＪＳＯＮ用
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        k0(null);
        Z(null);
        // Start has no setter in this class, so it is assigned directly.
        start = null;
        d0(null);
        l0(null);
    }


    /**
     * Returns -1 in place of null. Example: null gives -1, 0 gives 0.
     */
    public Integer getCount() {
        if( v0() == null )
            return -1;
        else
            return v0();
    }
    /**
     * Reads the field directly rather than through an accessor, unlike count and total; null gives
     * -1.
     */
    public Integer getStart() {
        return ( start == null ) ? -1 : start;
    }
    public Integer getTotal() {
        if( V() == null )
            return -1;
        else
            return V();
    }
    /**
     * Passing null makes getCount return -1.
     */
    public void setCount(Integer count) { k0(count); }
    public void setTotal(Integer total) { Z(total); }

    @Override
    public String J(){
        return copyright;
    }
    @Override
    public Integer V() {
        return total;
    }
    @Override
    public void Z(Integer total) {
        this.total = total;
    }
    @Override
    public void d0(String description) {
        this.description = description;
    }

    @Override
    public void k0(Integer count) {
        this.count = count;
    }

    @Override
    public void l0(String copyright) {
        this.copyright = copyright;
    }

    @Override
    public String v() {
        return description;
    }

    @Override
    public Integer v0() {
        return count;
    }
}
