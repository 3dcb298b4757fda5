/*
 * Holds one item record: ids, coordinates, name, type key, a nested Geometry2 and Property2, and a
 * sortKey. Gson fills all but sortKey from the annotated JSON keys. The public getters read
 * through the realmGet$ accessors, and getGid takes the text that follows "gid:" in targetId. The
 * constructor first gives a RealmObjectProxy its context and then sets defaults through the
 * setters, so building an Item also builds a Geometry2, a Property2 and the Place2 inside that.
 */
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


    public Item() {
        //０．ＪＳＯＮ用
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Only itemId, name, uid and sortKey are nulled here. Geometry and property get fresh
        // empty objects, so getProperty is non-null until realmSet$property(null). targetId, lat,
        // lng and typeKey keep Java's default null.
        realmSet$itemId(null);
        realmSet$name(null);
        realmSet$uid(null);
        realmSet$geometry(new Geometry2());
        realmSet$property(new Property2());
        realmSet$sortKey(null);
    }

    /**
     * Same effect as realmSet$sortKey; realmGet$sortKey reads it back.
     */
    public void setSortKey(Double inSortKey) {
        realmSet$sortKey(inSortKey);
    }



    public String getGid() {
        //先頭のgid:を取り除く
        if(getTargetId() == null) return "";

        // The pattern is compiled on each call. find() takes the first "gid:" that has at least
        // one character after it. For example, targetId "x:gid:42" matches at index 2, so
        // substring(6) returns "42". "gid:" alone, or text with no "gid:", returns "".
        Pattern p = Pattern.compile("gid:.+");
        Matcher m = p.matcher(getTargetId());
        if (m.find()) {
            // Everything up to and including the matched "gid:" (four characters) is dropped.
            return getTargetId().substring(m.start() + 4);
        }
        return "";
    }
    /**
     * Like the other get* methods here, it returns the boxed value from the realmGet$ accessor
     * unchanged, so it is null when lat was never set.
     */
    public Double getLatitude() {
        return realmGet$lat();
    }
    public Double getLongitude() {return realmGet$lng();}
    public String getName() {
        return realmGet$name();
    }
    public Property2 getProperty() {
        return realmGet$property();
    }
    public String getTargetId() {return realmGet$targetId();}
    public String getTypeKey() {
        return realmGet$typeKey();
    }
    public String getUid() {
        return realmGet$uid();
    }


    /**
     * Each realmGet$/realmSet$ override reads or writes exactly one field with no checks; the
     * public getters above go through these rather than the fields.
     */
    @Override
    public Integer realmGet$itemId() {
        return itemId;
    }

    @Override
    public Double realmGet$lng() {
        return lng;
    }
    
    @Override
    public void realmSet$typeKey(String typeKey) {
        this.typeKey = typeKey;
    }

    @Override
    public void realmSet$uid(String uid) {
        this.uid = uid;
    }

    @Override
    public void realmSet$lng(Double lng) {
        this.lng = lng;
    }

    @Override
    public void realmSet$sortKey(Double sortKey) {
        this.sortKey = sortKey;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public String realmGet$name() {
        return name;
    }
    @Override
    public Double realmGet$sortKey() {
        return sortKey;
    }

    @Override
    public void realmSet$lat(Double lat) {
        this.lat = lat;
    }

    @Override
    public String realmGet$uid() {
        return uid;
    }

    @Override
    public void realmSet$geometry(Geometry2 geometry) {
        this.geometry = geometry;
    }

    /**
     * realmGet$targetId reads targetId and realmSet$targetId writes it.
     */
    @Override
    public String realmGet$targetId() {
        return targetId;
    }

    @Override
    public Geometry2 realmGet$geometry() {
        return geometry;
    }

    @Override
    public String realmGet$typeKey() {
        return typeKey;
    }

    @Override
    public void realmSet$itemId(Integer itemId) {
        this.itemId = itemId;
    }

    @Override
    public void realmSet$property(Property2 property) {
        this.property = property;
    }

    @Override
    public void realmSet$targetId(String targetId) {
        this.targetId = targetId;
    }

    @Override
    public Property2 realmGet$property() {
        return property;
    }

    @Override
    public Double realmGet$lat() {
        return lat;
    }
}
