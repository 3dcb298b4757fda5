package api.service;

import java.util.Map;

import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.PlaceDetailEntity;

public interface PlaceDetailService {
    /**
     * Keep appid and apiversion out of params, because they are already passed as separate named
     * arguments.
     */
    @tj.f_2("{appInfoUrl}")
    rx.d_2<PlaceDetailEntity> fetchPlaceDetail(@tj.s_2(encoded = true, value ="appInfoUrl") String appInfoUrl, @tj.t_2("appid") String appId, @tj.u_2 Map<String, String> params, @tj.t_2("apiversion") String apiVersion);
}
