package app.model2;

import com.google.gson.annotations.SerializedName;

import io.realm.c0_2;
import io.realm.internal.l_2;
import io.realm.m0_2;

public class Property2 extends m0_2 implements c0_2
{
    @SerializedName("createDate")
    private String createDate;

    @SerializedName("updateDate")
    private String updateDate;

    @SerializedName("keepInfo")
    private Place2 keepInfo;

    /**
     * keepInfo starts as an empty Place2, so getKeepInfo is non-null until c0 is given null; both
     * dates start null.
     */
    public Property2() {
        //0,JSON用
        if (this instanceof l_2) {
            ((l_2) this).j0();
        }
        Q(null);
        s(null);
        c0(new Place2());
    }

    public Place2 getKeepInfo() {
        return n0();
    }

    /**
     * Q writes createDate, which t0 reads; s writes updateDate, which r0 reads.
     */
    @Override
    public void Q(String createDate) {
        this.createDate = createDate;
    }
    @Override
    public void c0(Place2 keepInfo) {
        this.keepInfo = keepInfo;
    }
    @Override
    public Place2 n0() {
        return keepInfo;
    }
    @Override
    public String r0() {
        return updateDate;
    }
    @Override
    public void s(String updateDate) {
        this.updateDate = updateDate;
    }
    @Override
    public String t0() {
        return createDate;
    }
}
