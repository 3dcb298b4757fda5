package app.model2;

import com.google.gson.annotations.SerializedName;

import io.realm.internal.l_2;
import io.realm.m0_2;
import io.realm.v0_2;

public class Revision extends m0_2 implements v0_2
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
        if (this instanceof l_2) {
            ((l_2) this).j0();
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
