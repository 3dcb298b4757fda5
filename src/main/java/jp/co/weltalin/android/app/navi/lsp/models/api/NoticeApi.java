package jp.co.weltalin.android.app.navi.lsp.models.api;

import java.util.Map;

import jp.co.weltalin.android.app.navi.lsp.models.entities.Notice.NoticeEntity;

import tj.f_2;
import tj.k_2;
import tj.s_2;
import tj.u_2;

public interface NoticeApi {

    @f_2("{appInfoUrl}")
    rx.b_2<NoticeEntity> fetchNotice(
            @s_2(value = "appInfoUrl", encoded = true) String url,
            @u_2 Map<String, String> requireKeyParams
    );

    /**
     * Same request as fetchNotice, but the no-cache header asks caches to revalidate instead of
     * serving a stored copy.
     */
    @k_2({"Cache-Control: no-cache"})
    @f_2("{appInfoUrl}")
    rx.b_2<NoticeEntity> fetchNoticeNoCache(
            @s_2(value = "appInfoUrl", encoded = true) String url,
            @u_2 Map<String, String> requireKeyParams
    );
}
