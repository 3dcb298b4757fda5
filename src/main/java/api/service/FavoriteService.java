/*
 * Maps favorite operations onto REST-style Retrofit calls under one caller-supplied path. Items
 * are listed, read, created, replaced and deleted, and groups are listed from /lists. Every method
 * sends an Authorization header, and each single-item call addresses one item as type:typeKey.
 * Results arrive through RxJava Observables, and the create, replace and delete calls share one
 * response entity.
 */
package api.service;

import java.util.Map;

import jp.co.weltalin.android.app.navi.lsp.models.api.interfaces.FavoritePostBody;
import jp.co.weltalin.android.app.navi.lsp.models.entities.favoriteGet.FavoriteGetEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.favoriteGroupGet.FavoriteGroupGetEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.favoritePostOrDelete.FavoritePostOrDeleteOrPutEntity;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import rx.Observable;

public interface FavoriteService {
    /**
     * type is URL-encoded, but typeKey and appInfoUrl are inserted raw, so a caller must
     * pre-encode a key. For example, appInfoUrl v1/fav, type a and typeKey b give
     * v1/fav/items/a:b.
     */
    @DELETE("{appInfoUrl}/items/{type}:{typeKey}")
    Observable<FavoritePostOrDeleteOrPutEntity> deleteFavorite(@Path(encoded = true, value ="appInfoUrl") String appInfoUrl, @Header("Authorization") String auth, @Path("type") String type, @Path(encoded = true, value ="typeKey") String typeKey, @QueryMap Map<String, String> params);

    @GET("{appInfoUrl}/items")
    Observable<FavoriteGetEntity> getFavoriteItems(@Path(encoded = true, value ="appInfoUrl") String appInfoUrl, @Header("Authorization") String auth, @QueryMap Map<String, String> params);

    @GET("{appInfoUrl}/items/{type}:{typeKey}")
    Observable<FavoriteGetEntity> getFavoriteItem(@Path(encoded = true, value ="appInfoUrl") String appInfoUrl, @Header("Authorization") String auth, @Path("type") String type, @Path(encoded = true, value ="typeKey") String typeKey, @QueryMap Map<String, String> params);

    @GET("{appInfoUrl}/lists")
    Observable<FavoriteGroupGetEntity> getFavoriteGroups(@Path(encoded = true, value ="appInfoUrl") String appInfoUrl, @Header("Authorization") String auth, @QueryMap Map<String, String> params);

    /**
     * POST and PUT take the same arguments and differ only in HTTP method. src goes in the query,
     * and the body is serialized by the Retrofit instance's converter.
     */
    @POST("{appInfoUrl}/items/{type}:{typeKey}")
    Observable<FavoritePostOrDeleteOrPutEntity> postFavorite(@Path(encoded = true, value ="appInfoUrl") String appInfoUrl, @Header("Authorization") String auth, @Path("type") String type, @Path(encoded = true, value ="typeKey") String typeKey, @Query("src") String src, @Body FavoritePostBody body);

    @PUT("{appInfoUrl}/items/{type}:{typeKey}")
    Observable<FavoritePostOrDeleteOrPutEntity> putFavorite(@Path(encoded = true, value ="appInfoUrl") String appInfoUrl, @Header("Authorization") String auth, @Path("type") String type, @Path(encoded = true, value ="typeKey") String typeKey, @Query("src") String src, @Body FavoritePostBody body);
}
