package app.model2;

import com.google.gson.annotations.SerializedName;

import io.realm.b1_2;
import io.realm.i0_2;
import io.realm.internal.l_2;
import io.realm.m0_2;

public class Response extends m0_2 implements b1_2
{
    //レスポンスから取得できるデータを保持するオブジェクト
    @SerializedName("resultInfo")
    private ResultInfo2 resultInfo;

    @SerializedName("revision")
    private Revision revision;

    @SerializedName("items")
    private i0_2<Item> items;

    private String nextCursor;



    /**
     * Result info, revision and items start non-null so the getters can be used before anything is
     * filled; only the cursor starts null.
     */
    public Response(){
        //０．JSON用
        if (this instanceof l_2) {
            ((l_2) this).j0();
        }
        p0(null);
        j(new ResultInfo2());
        p(new Revision());
        g(new i0_2<Item>());
    }

    /**
     * Appends to the held collection rather than replacing it, so repeated calls accumulate items.
     */
    public void addItems(i0_2<Item> inItems) { E().addAll(inItems); }
    /**
     * Returns the held collection itself, so changes to it affect this response.
     */
    public i0_2<Item> getItems() {
        return E();
    }
    public ResultInfo2 getResultInfo(){
        return Y();
    }
    public Revision getRevision() { return S(); }


    public String getNextCursor() { return u(); }
    public void setNextCursor(String nextCursor){ p0(nextCursor); }

    @Override
    public i0_2 E() { return items; }

    @Override
    public Revision S() {
        return revision;
    }
    @Override
    public ResultInfo2 Y() {
        return resultInfo;
    }

    @Override
    public void g(i0_2 items) {
        this.items = items;
    }
    @Override
    public void j(ResultInfo2 resultInfo) {
        this.resultInfo = resultInfo;
    }
    @Override
    public void p(Revision revision) {
        this.revision = revision;
    }
    @Override
    public void p0(String newCursor){
        this.nextCursor = newCursor;
    }

    @Override
    public String u(){
        return nextCursor;
    }
}
