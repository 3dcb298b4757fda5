package app.model2;

import com.google.gson.annotations.SerializedName;

import io.realm.internal.RealmObjectProxy;
import io.realm.RealmObject;
import io.realm.app_model2_RevisionRealmProxyInterface;

public class Revision extends RealmObject implements app_model2_RevisionRealmProxyInterface
{
    @SerializedName("number")
    private Integer number;

    /**
     * The JSON key is "rpdateDate" exactly as spelled here, and only this key fills the field.
     */
    @SerializedName("rpdateDate")
    private String rpdateDate;


    /**
     * Number and date both start null, so getNumber returns null until set.
     */
    public Revision() {
        //０．JSON用
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        t(null);
        a0(null);
    }


    public Integer getNumber() {
        return F();
    }

    public void setNumber(Integer number)  {
        t(number);
    }

    @Override
    public Integer F() {
        return number;
    }
    /**
     * a0 writes rpdateDate and z reads it.
     */
    @Override
    public void a0(String rpdateDate) {
        this.rpdateDate = rpdateDate;
    }
    @Override
    public void t(Integer number) {
        this.number = number;
    }
    @Override
    public String z() {
        return rpdateDate;
    }
}
