/*
 * Holds a revision number and a date string, which Gson fills from the keys number and rpdateDate.
 * Response's constructor builds an empty one, so getRevision is non-null. getNumber and setNumber
 * wrap the realm accessors for the number.
 */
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
     * Filled from the JSON key rpdateDate and read only through realmGet$rpdateDate, as there is
     * no public getter.
     */
    @SerializedName("rpdateDate")
    private String rpdateDate;


    public Revision() {
        //０．JSON用
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$number(null);
        realmSet$rpdateDate(null);
    }


    public Integer getNumber() {
        return realmGet$number();
    }

    public void setNumber(Integer number)  {
        realmSet$number(number);
    }

    @Override
    public Integer realmGet$number() {
        return number;
    }
    /**
     * realmSet$rpdateDate writes rpdateDate and realmGet$rpdateDate reads it.
     */
    @Override
    public void realmSet$rpdateDate(String rpdateDate) {
        this.rpdateDate = rpdateDate;
    }
    @Override
    public void realmSet$number(Integer number) {
        this.number = number;
    }
    @Override
    public String realmGet$rpdateDate() {
        return rpdateDate;
    }
}
