package api.service;

import java.util.Map;

import jp.co.weltalin.android.app.navi.lsp.models.entities.weather.WeatherInfoEntity;

public interface WeatherService {
    /**
     * Only appid is named here, so any other query values go through params.
     */
    @tj.f_2("{appInfoUrl}")
    rx.b_2<WeatherInfoEntity> fetchWeather(@tj.s_2(encoded = true, value ="appInfoUrl") String appInfoUrl, @tj.t_2("appid") String appId, @tj.u_2 Map<String, String> params);
}
