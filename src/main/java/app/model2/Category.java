/*
 * Holds a category's integer id and name, which Gson fills from the JSON keys id and name. Each
 * field is read and written only through its realmGet$/realmSet$ pair. The constructor gives a
 * proxy its context before it nulls both fields through those setters.
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

import io.realm.internal.RealmObjectProxy;
import io.realm.RealmObject;
import io.realm.app_model2_CategoryRealmProxyInterface;

public class Category extends RealmObject implements app_model2_CategoryRealmProxyInterface
{
    @SerializedName("id")
    private Integer id;

    @SerializedName("name")
    private String name;

    /**
     * Id and name both start null, so getId returns null until realmSet$id is called.
     */
    public Category() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$id(null);
        realmSet$name(null);
    }

    /**
     * realmGet$name reads name and realmGet$id reads id.
     */
    @Override
    public String realmGet$name() {
        return name;
    }
    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public Integer realmGet$id() {
        return id;
    }
    @Override
    public void realmSet$id(Integer id) {
        this.id = id;
    }

    /**
     * Reads through realmGet$id rather than the field, so an override of that accessor decides the
     * value returned.
     */
    public Integer getId() {
        return realmGet$id();
    }
}
