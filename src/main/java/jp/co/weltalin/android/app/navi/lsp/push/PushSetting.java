/*
 * Holds push registration settings per environment: each Type constant bundles an app id, a
 * product id and a sender id, and getDefaultType gives callers Production.
 */
package jp.co.weltalin.android.app.navi.lsp.push;

import jp.co.weltalin.android.app.navi.lsp.consts.ApiKeys;

public final class PushSetting {

    public enum Type {
        Production(appKey, "yjmap", "YOUR_SENDER_ID"),
        Staging(appKey, "yjmap_adhoc", "YOUR_STAGING_SENDER_ID"),
        Miniy("YOUR_MINIY_APP_ID", "yjmap", "YOUR_SENDER_ID"),
        MiniyStaging("YOUR_MINIY_APP_ID", "yjmap_adhoc", "YOUR_STAGING_SENDER_ID");

        private String appId;
        private String prodId;
        private String senderId;

        Type(String appId, String prodId, String senderId) {
            this.appId = appId;
            this.prodId = prodId;
            this.senderId = senderId;
        }

        public String getAppId() {
            return appId;
        }

        public String getProdId() {
            return prodId;
        }

        public String getSenderId() {
            return senderId;
        }
    }

    /**
     * Shared app id for Production and Staging, read once from ApiKeys when this class
     * initializes.
     */
    private static final String appKey = ApiKeys.getClientId();

    public static Type getDefaultType() {
        return Type.Production;
    }
}
