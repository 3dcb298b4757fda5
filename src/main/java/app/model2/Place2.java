package app.model2;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.internal.RealmObjectProxy;
import io.realm.RealmObject;
import io.realm.app_model2_Place2RealmProxyInterface;

public class Place2 extends RealmObject implements app_model2_Place2RealmProxyInterface
{
    @SerializedName("type")
    private String type;

    @SerializedName("targetId")
    private String targetId;

    @SerializedName("typeKey")
    private String typeKey;

    @SerializedName("memo")
    private String memo;

    @SerializedName("propJson")
    private String propJson;

    @SerializedName("nameOrig")
    private String nameOrig;

    /**
     * Boxed, so null means absent; callers that unbox get a NullPointerException.
     */
    @SerializedName("lat")
    private Double lat;

    @SerializedName("lng")
    private Double lng;

    @SerializedName("lists")
    private RealmList<Category> lists;

    @SerializedName("tags")
    private RealmList<Tag> tags;


    /**
     * Lists and tags start as empty collections and every other field starts null, so getLists is
     * non-null until r is given null.
     */
    public Place2() {
        //０．JSON用
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        f(null);
        G(null);
        H(null);
        n(null);
        x(null);
        r(new RealmList<Category>());
        q0(new RealmList<Tag>());
        D(null);
        i(null);
        R(null);
    }


    public Double getLatitude() {
        return o0();
    }
    /**
     * Returns the held collection itself, not a copy.
     */
    public RealmList<Category> getLists() {
        return l();
    }
    public Double getLongitude() {
        return i0();
    }
    public String getMemo() {
        return h0();
    }
    public String getNameOrig() {return A();}
    public String getTargetId() {
        return x0();
    }
    public String getType() {
        return d();
    }
    public String getTypeKey() {
        return W();
    }

    /**
     * Same effect as G; W reads the value back.
     */
    public void setTypeKey(String inTypeKey) {
        G(inTypeKey);
    }


    @Override
    public String A() {
        return nameOrig;
    }

    @Override
    public RealmList C() {
        return tags;
    }

    @Override
    public void D(String memo) {
        this.memo = memo;
    }

    @Override
    public void G(String inTypeKey) {
        this.typeKey = inTypeKey;
    }

    @Override
    public void H(String targetId) {
        this.targetId = targetId;
    }

    @Override
    public String M() {
        return propJson;
    }

    @Override
    public void R(String nameOrig) {
        this.nameOrig = nameOrig;
    }

    @Override
    public String W() {return typeKey;}

    @Override
    public String d() {
        return type;
    }

    @Override
    public void f(String type) {
        this.type = type;
    }
    @Override
    public String h0() {
        return memo;
    }

    /**
     * Writes propJson, which M returns.
     */
    @Override
    public void i(String opt) {
        this.propJson = opt;
    }

    @Override
    public Double i0() {
        return lng;
    }

    @Override
    public RealmList l() {
        return lists;
    }

    @Override
    public void n(Double lat) {
        this.lat = lat;
    }
    @Override
    public Double o0() {
        return lat;
    }

    /**
     * Replaces tags, which C returns.
     */
    @Override
    public void q0(RealmList inList) {
        this.tags = inList;
    }

    @Override
    public void r(RealmList lists) {
        this.lists = lists;
    }

    @Override
    public void x(Double lng) {
        this.lng = lng;
    }
    @Override
    public String x0() {
        return targetId;
    }
}
