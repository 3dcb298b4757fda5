package api.service;

import jp.co.weltalin.android.app.navi.lsp.models.entities.suggest.SuggestEntity;

public interface SuggestService {
    /**
     * User and map coordinates travel as four separate string headers. results and qac are boxed
     * Integers, so null is accepted.
     */
    @tj.f_2("{appInfoUrl}")
    rx.d_2<SuggestEntity> suggest(@tj.s_2(encoded = true, value ="appInfoUrl") String appInfoUrl, @tj.t_2("appid") String appId, @tj.t_2(".src") String src, @tj.t_2("query") String query, @tj.t_2("user_id") String userId, @tj.i_2("X-YSPA-GEOLOCATION-USER-LAT") String userLatitude, @tj.i_2("X-YSPA-GEOLOCATION-USER-LON") String userLongitude, @tj.i_2("X-YSPA-GEOLOCATION-MAP-LAT") String mapLatitude, @tj.i_2("X-YSPA-GEOLOCATION-MAP-LON") String mapLongitude, @tj.t_2("results") Integer results, @tj.t_2("ki") String ki, @tj.t_2("qac") Integer qac);
}
