package app.approach.sensor;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import app.intent.IntentUtil;

/**
 * Turns a link Intent into deeplink event parameters and sends them through the inherited bridge.
 */
public class DeepLinkSensorLogger extends SensorLogBridge {
    
    public DeepLinkSensorLogger(Context context) {
        super(context);
    }
    
    public void sendDeferredDeepLink(Intent intent) {
        JSONObject jsonObject = IntentUtil.parseMdlJson(intent);
        // A null result from parseMdlJson sends nothing.
        if (jsonObject == null) {
            return;
        }
        
        // optString gives "" when dlid is absent, so the event still goes out with an empty id.
        String dlid = jsonObject.optString("dlid");
        jp.co.weltalin.approach.data.DeferredLogInfo deferredTask = new jp.co.weltalin.approach.data.DeferredLogInfo(dlid);
        sendDeepLinkEvent(deferredTask.getParams());
    }
    
    public void handleLinkIntent(Intent intent, AppInfoProvider appInfo) {
        JSONObject jsonObject = IntentUtil.parseMdlJson(intent);
        if (jsonObject == null) {
            return;
        }
        
        String dlid = jsonObject.optString("dlid");
        boolean hasLoginInfo = IntentUtil.hasLoginTokens(intent);
        String isDeferred = jsonObject.optString("is_deferred");
        String packageName = appInfo.getPackageName();
        String appId = appInfo.getAppId();
        String previousLoginId = appInfo.getPreviousLoginId();
        String previousSpaceId = appInfo.getPreviousSpaceId();
        
        jp.co.weltalin.approach.data.LinkLogInfo linkTask = new jp.co.weltalin.approach.data.LinkLogInfo(dlid, hasLoginInfo, isDeferred, packageName, appId, previousLoginId, previousSpaceId);
        sendDeepLinkEvent(linkTask.getParams());
    }
    
    public void handleIntent(Intent intent, AppInfoProvider appInfo) {
        if (intent == null) {
            return;
        }
        
        // hasHistory chooses between the deferred path and the regular link path. Each Intent
        // sends at most one event.
        if (IntentUtil.hasHistory(intent)) {
            sendDeferredDeepLink(intent);
        } else {
            handleLinkIntent(intent, appInfo);
        }
    }
}
