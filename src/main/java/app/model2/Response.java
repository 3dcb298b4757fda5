package app.model2;

import com.google.gson.annotations.SerializedName;

import io.realm.app_model2_ResponseRealmProxyInterface;
import io.realm.RealmList;
import io.realm.internal.RealmObjectProxy;
import io.realm.RealmObject;

public class Response extends RealmObject implements app_model2_ResponseRealmProxyInterface
{
    //レスポンスから取得できるデータを保持するオブジェクト
    @SerializedName("resultInfo")
    private ResultInfo2 resultInfo;

    @SerializedName("revision")
    private Revision revision;

    @SerializedName("items")
    private RealmList<Item> items;

    private String nextCursor;



    /**
     * Result info, revision and items start non-null so the getters can be used before anything is
     * filled; only the cursor starts null.
     */
    public Response(){
        //０．JSON用
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        p0(null);
        j(new ResultInfo2());
        p(new Revision());
        g(new RealmList<Item>());
    }

    /**
     * Appends to the held collection rather than replacing it, so repeated calls accumulate items.
     */
    public void addItems(RealmList<Item> inItems) { E().addAll(inItems); }
    /**
     * Returns the held collection itself, so changes to it affect this response.
     */
    public RealmList<Item> getItems() {
        return E();
    }
    public ResultInfo2 getResultInfo(){
        return Y();
    }
    public Revision getRevision() { return S(); }


    public String getNextCursor() { return u(); }
    public void setNextCursor(String nextCursor){ p0(nextCursor); }

    @Override
    public RealmList E() { return items; }

    @Override
    public Revision S() {
        return revision;
    }
    @Override
    public ResultInfo2 Y() {
        return resultInfo;
    }

    @Override
    public void g(RealmList items) {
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
