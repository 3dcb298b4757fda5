package api.service;

import jp.co.weltalin.android.app.navi.lsp.models.entities.config.ConfigEntity;

public interface ConfigService {
    /**
     * Takes no query parameters, so everything the call needs must already be in appInfoUrl.
     */
    @tj.f_2("{appInfoUrl}")
    nj.b_2<ConfigEntity> get(@tj.s_2(encoded = true, value ="appInfoUrl") String appInfoUrl);
}
