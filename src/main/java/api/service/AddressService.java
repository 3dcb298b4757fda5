package api.service;

import java.util.Map;

import jp.co.weltalin.android.app.navi.lsp.models.entities.address.AddressApiEntity;

public interface AddressService {
    /**
     * Callers must pass appInfoUrl already encoded, because encoded = true is set on it.
     */
    @tj.f_2("{appInfoUrl}")
    rx.b_2<AddressApiEntity> fetchAddress(@tj.s_2(encoded = true, value ="appInfoUrl") String appInfoUrl, @tj.u_2 Map<String, String> params, @tj.t_2("appid") String appId, @tj.t_2("output") String output);
}
