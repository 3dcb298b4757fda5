package jp.co.weltalin.approach.data;

import java.util.HashMap;

/**
 * The "deeplink" event of a link that opened the app: the link id, whether the link carried login tokens,
 * whether the link was deferred, and who the app and its previous user are.
 */
public class LinkLogInfo extends ApproachLogInfo {
    private final boolean hasLoginInfo;
    private final String isDeferred;
    private final String packageName;
    private final String appId;
    private final String previousLoginId;
    private final String previousSpaceId;

    public LinkLogInfo(String dlid, boolean hasLoginInfo, String isDeferred, String packageName, String appId,
               String previousLoginId, String previousSpaceId) {
        super(AP_TYPES.LINK, dlid);
        this.hasLoginInfo = hasLoginInfo;
        this.isDeferred = isDeferred;
        this.packageName = packageName;
        this.appId = appId;
        this.previousLoginId = previousLoginId;
        this.previousSpaceId = previousSpaceId;
    }

    @Override
    protected void addParams(HashMap<String, String> params) {
        params.put("ap_login", hasLoginInfo ? "1" : "0");
        params.put("ap_deferred", isDeferred);
        params.put("ap_pkg", packageName);
        params.put("ap_appid", appId);
        params.put("ap_prev_login", previousLoginId);
        params.put("ap_prev_space", previousSpaceId);
    }
}
