package api.service;

import jp.co.weltalin.android.app.navi.lsp.models.entities.reverseGeoCoder.ReverseGeoCoderEntity;

public interface ReverseGeoCoderService {
    /**
     * Both calls hit the same appInfoUrl endpoint. One locates by geohash, the other by lat and
     * lon passed as doubles.
     */
    @tj.f_2("{appInfoUrl}")
    rx.b_2<ReverseGeoCoderEntity> reverseGeocodeGeohash(@tj.s_2(encoded = true, value ="appInfoUrl") String appInfoUrl, @tj.t_2("appid") String appId, @tj.t_2("geohash") String geohash, @tj.t_2("output") String output);

    @tj.f_2("{appInfoUrl}")
    rx.b_2<ReverseGeoCoderEntity> reverseGeocodeLatLon(@tj.s_2(encoded = true, value ="appInfoUrl") String appInfoUrl, @tj.t_2("appid") String appId, @tj.t_2("lat") double lat, @tj.t_2("lon") double lon, @tj.t_2("output") String output);
}
