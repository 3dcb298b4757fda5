package app.model2;

import com.google.gson.annotations.SerializedName;

import io.realm.internal.l_2;
import io.realm.m0_2;
import io.realm.p_2;

public class Category extends m0_2 implements p_2
{
    @SerializedName("id")
    private Integer id;

    @SerializedName("name")
    private String name;

    /**
     * Id and name both start null, so getId returns null until c is called.
     */
    public Category() {
        if (this instanceof l_2) {
            ((l_2) this).j0();
        }
        c(null);
        a(null);
    }

    /**
     * b reads name and e reads id.
     */
    @Override
    public String b() {
        return name;
    }
    @Override
    public void a(String name) {
        this.name = name;
    }

    @Override
    public Integer e() {
        return id;
    }
    @Override
    public void c(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return e();
    }
}
