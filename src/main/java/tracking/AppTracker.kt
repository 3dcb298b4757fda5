package tracking

import android.app.Application
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import jp.co.weltalin.android.app.navi.lsp.consts.WebApi
import jp.co.weltalin.android.apps.map.R

/**
 * Starts the Adjust attribution SDK for the app, which the rest of the app then talks to: review
 * posts are tracked as events (ReviewTracker), the push token is handed over
 * (PushpfFcmMessageService) and ForceUpdater turns tracking off in the GDPR area. The app token is
 * the adjust_app_token string; while it is empty the SDK is not started and sends nothing.
 * Staging builds report to the sandbox environment. Sessions and opened links are reported by
 * DeepLinkHandler.
 */
class AppTracker(application: Application) {

    /**
     * False when no app token is set, so nothing was started.
     */
    val isStarted: Boolean

    init {
        val appToken = application.getString(R.string.adjust_app_token)
        isStarted = if (appToken.isEmpty()) {
            false
        } else {
            val environment = if (WebApi.getDirection() == WebApi.Direction.STAGING) {
                AdjustConfig.ENVIRONMENT_SANDBOX
            } else {
                AdjustConfig.ENVIRONMENT_PRODUCTION
            }
            Adjust.onCreate(AdjustConfig(application, appToken, environment))
            true
        }
    }
}
