package api.service;

import java.util.Map;

import jp.co.weltalin.android.app.navi.lsp.models.entities.history.HistoryEntity;

public interface HistoryService {
    /**
     * All three calls share one shape and differ only in the path suffix after appInfoUrl:
     * /delete, /get or /put.
     */
    @tj.e_2
    @tj.o_2("{appInfoUrl}/delete")
    rx.d_2<HistoryEntity> deleteHistory(@tj.s_2(encoded = true, value ="appInfoUrl") String appInfoUrl, @tj.j_2 Map<String, String> headers, @tj.d_2 Map<String, String> fields);

    @tj.e_2
    @tj.o_2("{appInfoUrl}/get")
    rx.d_2<HistoryEntity> getHistory(@tj.s_2(encoded = true, value ="appInfoUrl") String appInfoUrl, @tj.j_2 Map<String, String> headers, @tj.d_2 Map<String, String> fields);

    @tj.e_2
    @tj.o_2("{appInfoUrl}/put")
    rx.d_2<HistoryEntity> putHistory(@tj.s_2(encoded = true, value ="appInfoUrl") String appInfoUrl, @tj.j_2 Map<String, String> headers, @tj.d_2 Map<String, String> fields);
}
