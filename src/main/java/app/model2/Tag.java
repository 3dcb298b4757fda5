/*
 * Holds one tag: an integer id, a name, and two flags, system and display, which Gson fills from
 * keys of the same names; Place2 keeps a list of these. There are no public getters, so all reads
 * go through the realmGet$ accessors, each of which returns its field directly.
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

import io.realm.internal.RealmObjectProxy;
import io.realm.RealmObject;
import io.realm.app_model2_TagRealmProxyInterface;

public class Tag extends RealmObject implements app_model2_TagRealmProxyInterface
{
    @SerializedName("id")
    private Integer id;

    @SerializedName("name")
    private String name;

    /**
     * A boxed Boolean, so an unset flag is null rather than false, and unboxing it in a condition
     * throws NullPointerException.
     */
    @SerializedName("system")
    private Boolean system;

    @SerializedName("display")
    private Boolean display;


    /**
     * Gives a proxy its context first, then nulls all four fields through their setters.
     */
    public Tag() {
        //０．JSON用
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$id(null);
        realmSet$name(null);
        realmSet$system(null);
        realmSet$display(null);
    }


    /**
     * realmGet$display reads display and realmGet$system reads system; realmSet$display and
     * realmSet$system are their setters.
     */
    @Override
    public Boolean realmGet$display(){
        return display;
    }
    @Override
    public void realmSet$system(Boolean system){
        this.system = system;
    }
    @Override
    public Boolean realmGet$system(){
        return system;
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
    public void realmSet$id(Integer id) {
        this.id = id;
    }
    @Override
    public Integer realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$display(Boolean display){
        this.display = display;
    }
}
