package api.service;

import jp.co.weltalin.android.app.navi.lsp.models.entities.appInfo.AppInfoEntity;

import tj.y_2;

public interface AppInfoService {
    /**
     * The request target comes wholly from appInfoUrl, since the method annotation gives no path.
     */
    @tj.f_2
    nj.b_2<AppInfoEntity> fetchAppInfo(@y_2 String appInfoUrl, @tj.t_2("v") String version, @tj.t_2("type") String type, @tj.t_2("appid") String appId);
}
