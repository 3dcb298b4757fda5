package app.model2;

import com.google.gson.annotations.SerializedName;

import io.realm.internal.RealmObjectProxy;
import io.realm.app_model2_Geometry2RealmProxyInterface;
import io.realm.RealmObject;

public class Geometry2 extends RealmObject implements app_model2_Geometry2RealmProxyInterface
{
    @SerializedName("type")
    private String type;

    @SerializedName("coordinates")
    private String coordinates;


    /**
     * The l_2 hook runs first; both fields then start null through their setters, so an overriding
     * setter also sees the defaults.
     */
    public Geometry2() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        f(null);
        g0(null);
    }

    @Override
    public String d() {
        return type;
    }

    @Override
    public void f(String type) {
        this.type = type;
    }

    @Override
    public String q() {
        return coordinates;
    }

    @Override
    public void g0(String coordinates) {
        this.coordinates = coordinates;
    }
}
