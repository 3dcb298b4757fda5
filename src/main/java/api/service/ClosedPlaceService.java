package api.service;

import jp.co.weltalin.android.app.navi.lsp.models.api.interfaces.ClosedPlaceResultBody;
import jp.co.weltalin.android.app.navi.lsp.models.entities.closingplace.ClosedPlaceResultEntity;

public interface ClosedPlaceService {
    /**
     * The path appends /feedback to appInfoUrl, so a trailing slash on appInfoUrl would produce a
     * double slash.
     */
    @tj.o_2("{appInfoUrl}/feedback")
    rx.d_2<ClosedPlaceResultEntity> postClosedPlaceFeedback(@tj.i_2("User-Agent") String userAgent, @tj.s_2(encoded = true, value ="appInfoUrl") String appInfoUrl, @tj.a_2 ClosedPlaceResultBody body);
}
