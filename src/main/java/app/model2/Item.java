package app.model2;

import com.google.gson.annotations.SerializedName;

import io.realm.app_model2_ItemRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;
import io.realm.RealmObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Item extends RealmObject implements app_model2_ItemRealmProxyInterface
{
    @SerializedName("itemId")
    private Integer itemId;

    @SerializedName("uid")
    private String uid;

    @SerializedName("targetId")
    private String targetId;

    @SerializedName("lat")
    private Double lat;

    @SerializedName("lng")
    private Double lng;

    @SerializedName("name")
    private String name;

    @SerializedName("typeKey")
    private String typeKey;

    @SerializedName("geometry")
    private Geometry2 geometry;

    @SerializedName("property")
    private Property2 property;

    private Double sortKey;


    /**
     * Geometry and property start as empty objects, so their getters are non-null until replaced;
     * item id, uid and sort key are set null explicitly, and the other fields keep Java's default
     * null.
     */
    public Item() {
        //０．ＪＳＯＮ用
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        o(null);
        a(null);
        P(null);
        h(new Geometry2());
        s0(new Property2());
        X(null);
    }

    /**
     * Same effect as X; b0 reads it back.
     */
    public void setSortKey(Double inSortKey) {
        X(inSortKey);
    }



    /**
     * Returns an empty string when the target id is null or has no "gid:" followed by at least one
     * character. Example: "gid:123" gives "123", and "gid:" gives "".
     */
    public String getGid() {
        //先頭のgid:を取り除く
        if(getTargetId() == null) return "";

        Pattern p = Pattern.compile("gid:.+");
        Matcher m = p.matcher(getTargetId());
        if (m.find()) {
            // Everything up to and including the matched "gid:" (four characters) is dropped.
            return getTargetId().substring(m.start() + 4);
        }
        return "";
    }
    /**
     * May return null; the coordinate is boxed.
     */
    public Double getLatitude() {
        return y();
    }
    public Double getLongitude() {return I();}
    public String getName() {
        return b();
    }
    public Property2 getProperty() {
        return w0();
    }
    public String getTargetId() {return k();}
    public String getTypeKey() {
        return m0();
    }
    public String getUid() {
        return f0();
    }


    @Override
    public Integer B() {
        return itemId;
    }

    @Override
    public Double I() {
        return lng;
    }
    
    @Override
    public void N(String typeKey) {
        this.typeKey = typeKey;
    }

    @Override
    public void P(String uid) {
        this.uid = uid;
    }

    @Override
    public void U(Double lng) {
        this.lng = lng;
    }

    @Override
    public void X(Double sortKey) {
        this.sortKey = sortKey;
    }

    @Override
    public void a(String name) {
        this.name = name;
    }

    @Override
    public String b() {
        return name;
    }
    @Override
    public Double b0() {
        return sortKey;
    }

    @Override
    public void e0(Double lat) {
        this.lat = lat;
    }

    @Override
    public String f0() {
        return uid;
    }

    @Override
    public void h(Geometry2 geometry) {
        this.geometry = geometry;
    }

    /**
     * k reads targetId and w writes it.
     */
    @Override
    public String k() {
        return targetId;
    }

    @Override
    public Geometry2 m() {
        return geometry;
    }

    @Override
    public String m0() {
        return typeKey;
    }

    @Override
    public void o(Integer itemId) {
        this.itemId = itemId;
    }

    @Override
    public void s0(Property2 property) {
        this.property = property;
    }

    @Override
    public void w(String targetId) {
        this.targetId = targetId;
    }

    @Override
    public Property2 w0() {
        return property;
    }

    @Override
    public Double y() {
        return lat;
    }
}
