/*
 * Fetches a deferred deep link through an AppConfig client keyed by ApiKeys.clientId, then opens a
 * map-scheme URI with a login attempt attached. Control runs one way: connect starts the fetch,
 * the callback's onComplete calls dispatchMapUri, and that method opens the URI with a lambda that
 * calls YConnectModel.
 */
package jp.co.weltalin.android.app.navi.lsp.intent

import android.app.Activity
import android.net.Uri
import app.approach.sensor.AppConfig
import app.approach.sensor.DeepLinkCallback
import java.util.Properties
import java.util.concurrent.TimeUnit
import jp.co.weltalin.android.app.navi.lsp.activities.AppLaunchDispatcher
import jp.co.weltalin.android.app.navi.lsp.consts.ApiKeys
import jp.co.weltalin.android.app.navi.lsp.models.YConnectModel

class DeferredDeeplinkClient(private val activity: Activity) {

    // timeout as seconds
    private val timeoutSeconds = TimeUnit.HOURS.toSeconds(1).toInt()

    private val client: AppConfig

    /**
     * The client is obtained once per instance, with the app id set under CONFIG_KEY_APPID; both
     * calls below go through it.
     */
    init {
        val properties = Properties().also {
            it.setProperty("CONFIG_KEY_APPID", ApiKeys.clientId)
        }
        client = AppConfig.getInstance(activity, properties)
    }

    private fun dispatchMapUri() {

        val uriString = Uri.Builder()
                .scheme("yjmap")
                .authority("maps")
                .appendQueryParameter(AppLaunchDispatcher.DeeplinkParams.noMatchKey, AppLaunchDispatcher.DeeplinkValues.noMatchValue)
                .toString()

        client.openDeepLink(uriString, timeoutSeconds) {
            YConnectModel.getInstance().tryZeroTapLogin(activity)
        }
    }

    fun connect() {
        // No URI is passed in; errors are ignored and every received URI is answered with true.
        client.fetchDeepLink(null, timeoutSeconds, object : DeepLinkCallback {
            override fun onError(e: Exception?) {
                // nothing
            }

            override fun onUriReceived(uri: Uri?): Boolean {
                return true
            }

            override fun onComplete() {
                dispatchMapUri()
            }
        })
    }

}
