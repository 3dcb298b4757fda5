package api.service;

import java.util.Map;

import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PlaceSearchEntity;

public interface PlaceSearchService {
    /**
     * The two calls match, except that searchPlacesBasic sends no X-MAP-Geolocation header.
     */
    @tj.f_2("{appInfoUrl}")
    nj.b_2<PlaceSearchEntity> searchPlaces(@tj.s_2(encoded = true, value ="appInfoUrl") String appInfoUrl, @tj.t_2("appid") String appId, @tj.u_2 Map<String, String> params, @tj.t_2("apiversion") String apiVersion, @tj.i_2("X-YahooJ-B-Cookie") String cookie, @tj.i_2("X-MAP-Geolocation") String geolocation);

    @tj.f_2("{appInfoUrl}")
    nj.b_2<PlaceSearchEntity> searchPlacesBasic(@tj.s_2(encoded = true, value ="appInfoUrl") String appInfoUrl, @tj.t_2("appid") String appId, @tj.u_2 Map<String, String> params, @tj.t_2("apiversion") String apiVersion, @tj.i_2("X-YahooJ-B-Cookie") String cookie);
}
