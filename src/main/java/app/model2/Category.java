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
     * Id and name both start null, so getId returns null until c is called.
     */
    public Category() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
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
