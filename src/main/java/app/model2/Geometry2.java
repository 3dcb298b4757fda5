/*
 * Holds a geometry as two strings, a type and the coordinates, which Gson fills from the JSON keys
 * type and coordinates. Each field has one realmGet$/realmSet$ pair that reads or writes it
 * directly, and the constructor nulls both through those setters.
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

import io.realm.internal.RealmObjectProxy;
import io.realm.app_model2_Geometry2RealmProxyInterface;
import io.realm.RealmObject;

public class Geometry2 extends RealmObject implements app_model2_Geometry2RealmProxyInterface
{
    @SerializedName("type")
    private String type;

    /**
     * Coordinates are kept as one String, and nothing in this class parses them into numbers.
     */
    @SerializedName("coordinates")
    private String coordinates;


    /**
     * The realm$injectObjectContext hook runs first; both fields then start null through their
     * setters, so an overriding setter also sees the defaults.
     */
    public Geometry2() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$type(null);
        realmSet$coordinates(null);
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }

    @Override
    public String realmGet$coordinates() {
        return coordinates;
    }

    @Override
    public void realmSet$coordinates(String coordinates) {
        this.coordinates = coordinates;
    }
}
