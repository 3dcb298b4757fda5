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
     * Boxed, so null means the flag was absent; callers that unbox get a NullPointerException.
     */
    @SerializedName("system")
    private Boolean system;

    @SerializedName("display")
    private Boolean display;


    /**
     * All four fields start null.
     */
    public Tag() {
        //０．JSON用
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        c(null);
        a(null);
        O(null);
        u0(null);
    }


    /**
     * L reads display and T reads system; u0 and O are their setters.
     */
    @Override
    public Boolean L(){
        return display;
    }
    @Override
    public void O(Boolean system){
        this.system = system;
    }
    @Override
    public Boolean T(){
        return system;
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
    public void c(Integer id) {
        this.id = id;
    }
    @Override
    public Integer e() {
        return id;
    }

    @Override
    public void u0(Boolean display){
        this.display = display;
    }
}
