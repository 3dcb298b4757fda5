/*
 * Sends each new push token to Adjust after the base service has handled it.
 */
package jp.co.weltalin.android.app.navi.lsp.receiver

import com.adjust.sdk.Adjust
import jp.co.weltalin.pushpf.receiver.FcmMessageService

class PushpfFcmMessageService : FcmMessageService() {
    override fun onNewTokenInPushSDK(token: String) {
        super.onNewTokenInPushSDK(token)
        Adjust.setPushToken(token, this)
    }
}
