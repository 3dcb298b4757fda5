/*
 * Gathers what a response carries: result info, a revision, a list of Item and a next-cursor
 * string. Gson fills the first three from resultInfo, revision and items. The constructor makes an
 * empty ResultInfo2, Revision and list, so the getters return non-null until a realmSet$ call
 * replaces them with null. addItems appends to the held list, and the cursor is read and written
 * through getNextCursor and setNextCursor.
 */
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



    public Response(){
        //０．JSON用
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$nextCursor(null);
        realmSet$resultInfo(new ResultInfo2());
        realmSet$revision(new Revision());
        realmSet$items(new RealmList<Item>());
    }

    /**
     * Appends in order to the list already held rather than replacing it, so repeated calls
     * accumulate items with no duplicate check. It throws NullPointerException if realmSet$items
     * was given null.
     */
    public void addItems(RealmList<Item> inItems) { realmGet$items().addAll(inItems); }
    public RealmList<Item> getItems() {
        return realmGet$items();
    }
    public ResultInfo2 getResultInfo(){
        return realmGet$resultInfo();
    }
    public Revision getRevision() { return realmGet$revision(); }


    public String getNextCursor() { return realmGet$nextCursor(); }
    public void setNextCursor(String nextCursor){ realmSet$nextCursor(nextCursor); }

    @Override
    public RealmList realmGet$items() { return items; }

    @Override
    public Revision realmGet$revision() {
        return revision;
    }
    @Override
    public ResultInfo2 realmGet$resultInfo() {
        return resultInfo;
    }

    @Override
    public void realmSet$items(RealmList items) {
        this.items = items;
    }
    @Override
    public void realmSet$resultInfo(ResultInfo2 resultInfo) {
        this.resultInfo = resultInfo;
    }
    @Override
    public void realmSet$revision(Revision revision) {
        this.revision = revision;
    }
    @Override
    public void realmSet$nextCursor(String newCursor){
        this.nextCursor = newCursor;
    }

    @Override
    public String realmGet$nextCursor(){
        return nextCursor;
    }
}
