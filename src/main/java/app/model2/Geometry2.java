package app.model2;

import com.google.gson.annotations.SerializedName;

import io.realm.internal.l_2;
import io.realm.j_2;
import io.realm.m0_2;

public class Geometry2 extends m0_2 implements j_2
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
        if (this instanceof l_2) {
            ((l_2) this).j0();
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
