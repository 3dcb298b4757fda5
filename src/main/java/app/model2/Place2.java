/*
 * Holds a place record: type, target id, type key, memo, a propJson string, the original name,
 * coordinates, and two lists, one of Category and one of Tag. Gson fills these from the annotated
 * keys. Property2 nests one of these as keepInfo. The public getters read through the realmGet$
 * accessors, and setTypeKey is the only public setter. Every field has a realmGet$/realmSet$ pair
 * that reads or writes it directly.
 */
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

    /**
     * Kept as one unparsed String; only realmGet$propJson and realmSet$propJson reach it, as there
     * is no public getter.
     */
    @SerializedName("propJson")
    private String propJson;

    @SerializedName("nameOrig")
    private String nameOrig;

    @SerializedName("lat")
    private Double lat;

    @SerializedName("lng")
    private Double lng;

    /**
     * Filled from the JSON array lists, whose elements Gson builds as Category objects.
     */
    @SerializedName("lists")
    private RealmList<Category> lists;

    /**
     * Filled from the JSON array tags as Tag objects; there is no public getter, so realmGet$tags
     * is the read path in this class.
     */
    @SerializedName("tags")
    private RealmList<Tag> tags;


    /**
     * Lists and tags start as empty collections and every other field starts null, so getLists is
     * non-null until realmSet$lists is given null.
     */
    public Place2() {
        //０．JSON用
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$type(null);
        realmSet$typeKey(null);
        realmSet$targetId(null);
        realmSet$lat(null);
        realmSet$lng(null);
        realmSet$lists(new RealmList<Category>());
        realmSet$tags(new RealmList<Tag>());
        realmSet$memo(null);
        realmSet$propJson(null);
        realmSet$nameOrig(null);
    }


    /**
     * Returns the boxed lat unchanged, so the result is null until lat is set.
     */
    public Double getLatitude() {
        return realmGet$lat();
    }
    public RealmList<Category> getLists() {
        return realmGet$lists();
    }
    public Double getLongitude() {
        return realmGet$lng();
    }
    public String getMemo() {
        return realmGet$memo();
    }
    public String getNameOrig() {return realmGet$nameOrig();}
    public String getTargetId() {
        return realmGet$targetId();
    }
    public String getType() {
        return realmGet$type();
    }
    public String getTypeKey() {
        return realmGet$typeKey();
    }

    /**
     * Same effect as realmSet$typeKey; realmGet$typeKey reads the value back.
     */
    public void setTypeKey(String inTypeKey) {
        realmSet$typeKey(inTypeKey);
    }


    @Override
    public String realmGet$nameOrig() {
        return nameOrig;
    }

    /**
     * Declared with the raw RealmList type while the field is RealmList<Tag>, so callers receive
     * no element type from this accessor.
     */
    @Override
    public RealmList realmGet$tags() {
        return tags;
    }

    @Override
    public void realmSet$memo(String memo) {
        this.memo = memo;
    }

    @Override
    public void realmSet$typeKey(String inTypeKey) {
        this.typeKey = inTypeKey;
    }

    @Override
    public void realmSet$targetId(String targetId) {
        this.targetId = targetId;
    }

    @Override
    public String realmGet$propJson() {
        return propJson;
    }

    @Override
    public void realmSet$nameOrig(String nameOrig) {
        this.nameOrig = nameOrig;
    }

    @Override
    public String realmGet$typeKey() {return typeKey;}

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }
    @Override
    public String realmGet$memo() {
        return memo;
    }

    /**
     * Writes propJson, which realmGet$propJson returns.
     */
    @Override
    public void realmSet$propJson(String propJson) {
        this.propJson = propJson;
    }

    @Override
    public Double realmGet$lng() {
        return lng;
    }

    /**
     * Returns the raw RealmList; getLists hands the same object out typed as RealmList<Category>.
     */
    @Override
    public RealmList realmGet$lists() {
        return lists;
    }

    @Override
    public void realmSet$lat(Double lat) {
        this.lat = lat;
    }
    @Override
    public Double realmGet$lat() {
        return lat;
    }

    /**
     * Replaces tags, which realmGet$tags returns.
     */
    @Override
    public void realmSet$tags(RealmList tags) {
        this.tags = tags;
    }

    /**
     * Takes a raw RealmList, so the compiler does not check its element type before getLists
     * returns it as RealmList<Category>.
     */
    @Override
    public void realmSet$lists(RealmList lists) {
        this.lists = lists;
    }

    @Override
    public void realmSet$lng(Double lng) {
        this.lng = lng;
    }
    @Override
    public String realmGet$targetId() {
        return targetId;
    }
}
