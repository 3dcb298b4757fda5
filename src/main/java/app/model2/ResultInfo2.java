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
        realmSet$count(null);
        realmSet$total(null);
        // start has no realmGet$/realmSet$ pair in this class, so it is nulled by direct
        // assignment and getStart reads the field.
        start = null;
        realmSet$description(null);
        realmSet$copyright(null);
    }


    /**
     * Maps null to -1. If count is absent from the JSON the result is -1, and a count of 0 gives
     * 0. A stored -1 returns the same -1 as a missing value.
     */
    public Integer getCount() {
        if( realmGet$count() == null )
            return -1;
        else
            return realmGet$count();
    }
    /**
     * Same rule as getCount, applied to the field directly: a null start gives -1 and 5 gives 5.
     */
    public Integer getStart() {
        return ( start == null ) ? -1 : start;
    }
    /**
     * Null total gives -1; any stored value, including 0, comes back unchanged.
     */
    public Integer getTotal() {
        if( realmGet$total() == null )
            return -1;
        else
            return realmGet$total();
    }
    public void setCount(Integer count) { realmSet$count(count); }
    public void setTotal(Integer total) { realmSet$total(total); }

    @Override
    public String realmGet$copyright(){
        return copyright;
    }
    @Override
    public Integer realmGet$total() {
        return total;
    }
    @Override
    public void realmSet$total(Integer total) {
        this.total = total;
    }
    @Override
    public void realmSet$description(String description) {
        this.description = description;
    }

    @Override
    public void realmSet$count(Integer count) {
        this.count = count;
    }

    @Override
    public void realmSet$copyright(String copyright) {
        this.copyright = copyright;
    }

    @Override
    public String realmGet$description() {
        return description;
    }

    @Override
    public Integer realmGet$count() {
        return count;
    }
}
