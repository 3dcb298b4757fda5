package api.service;

import java.util.Map;

import jp.co.weltalin.android.app.navi.lsp.models.api.interfaces.FavoritePostBody;
import jp.co.weltalin.android.app.navi.lsp.models.entities.favoriteGet.FavoriteGetEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.favoriteGroupGet.FavoriteGroupGetEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.favoritePostOrDelete.FavoritePostOrDeleteOrPutEntity;

public interface FavoriteService {
    /**
     * Item paths join type and typeKey with a colon. typeKey is marked encoded = true, so callers
     * must escape it themselves; type carries no such flag.
     */
    @tj.b_2("{appInfoUrl}/items/{type}:{typeKey}")
    rx.b_2<FavoritePostOrDeleteOrPutEntity> deleteFavorite(@tj.s_2(encoded = true, value ="appInfoUrl") String appInfoUrl, @tj.i_2("Authorization") String auth, @tj.s_2("type") String type, @tj.s_2(encoded = true, value ="typeKey") String typeKey, @tj.u_2 Map<String, String> params);

    /**
     * The item-list and group-list calls differ only in path suffix and result type. Both take the
     * same auth and params.
     */
    @tj.f_2("{appInfoUrl}/items")
    rx.b_2<FavoriteGetEntity> getFavoriteItems(@tj.s_2(encoded = true, value ="appInfoUrl") String appInfoUrl, @tj.i_2("Authorization") String auth, @tj.u_2 Map<String, String> params);

    /**
     * This call shares its path template with delete, post and put; only the method annotation and
     * result type set it apart.
     */
    @tj.f_2("{appInfoUrl}/items/{type}:{typeKey}")
    rx.b_2<FavoriteGetEntity> getFavoriteItem(@tj.s_2(encoded = true, value ="appInfoUrl") String appInfoUrl, @tj.i_2("Authorization") String auth, @tj.s_2("type") String type, @tj.s_2(encoded = true, value ="typeKey") String typeKey, @tj.u_2 Map<String, String> params);

    @tj.f_2("{appInfoUrl}/lists")
    rx.b_2<FavoriteGroupGetEntity> getFavoriteGroups(@tj.s_2(encoded = true, value ="appInfoUrl") String appInfoUrl, @tj.i_2("Authorization") String auth, @tj.u_2 Map<String, String> params);

    /**
     * post and put share one path and the same arguments, so only the method annotation
     * distinguishes them.
     */
    @tj.o_2("{appInfoUrl}/items/{type}:{typeKey}")
    rx.b_2<FavoritePostOrDeleteOrPutEntity> postFavorite(@tj.s_2(encoded = true, value ="appInfoUrl") String appInfoUrl, @tj.i_2("Authorization") String auth, @tj.s_2("type") String type, @tj.s_2(encoded = true, value ="typeKey") String typeKey, @tj.t_2("src") String src, @tj.a_2 FavoritePostBody body);

    @tj.p_2("{appInfoUrl}/items/{type}:{typeKey}")
    rx.b_2<FavoritePostOrDeleteOrPutEntity> putFavorite(@tj.s_2(encoded = true, value ="appInfoUrl") String appInfoUrl, @tj.i_2("Authorization") String auth, @tj.s_2("type") String type, @tj.s_2(encoded = true, value ="typeKey") String typeKey, @tj.t_2("src") String src, @tj.a_2 FavoritePostBody body);
}
