/*
 * Holds process-wide SDK settings. initialize stores the app ID, debug flag, HTTP log level,
 * optional API config and application context, and the getters expose them afterwards. Every
 * setter is private, so initialize is the only path that changes them.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.util

import android.content.Context
import jp.co.weltalin.android.transit.ytransit_sdk.api.YTApiConfig
import okhttp3.logging.HttpLoggingInterceptor

@Suppress("UNUSED")
object YTransitSDKManager {

    /**
     * 必須
     * アプリID
     */
    @JvmStatic
    var appId: String = ""
        private set

    @JvmStatic
    val isAppIdEmpty: Boolean
        get() = appId.isEmpty()

    /**
     * 必須
     * デバッグモード
     */
    @JvmStatic
    var isDebug: Boolean = false
        private set

    @JvmStatic
    val isInitialized: Boolean
        get() = isInitializedSdk

    @JvmStatic
    val context: Context
        get() = appContext.get()

    private val appContext: ApplicationContextRepository = ContextRepository()

    private var isInitializedSdk: Boolean = false

    // SDK内のローカル設定
    @JvmStatic
    var httpLogLevel: HttpLogLevel = HttpLogLevel.NONE
        private set

    @JvmStatic
    var apiConfig: YTApiConfig? = null
        private set

    /**
     * SDKの単一初期化
     * @param appId アプリID
     * @param isDebug デバッグモード
     * @param context ApplicationContext
     */
    @JvmStatic
    @JvmOverloads
    fun initialize(
        appId: String,
        isDebug: Boolean,
        context: Context,
        httpLogLevel: HttpLogLevel = HttpLogLevel.HEADERS,
        config: YTApiConfig? = null
    ) {
        // Only the first call takes effect. Later calls return without changing anything, even
        // when given different arguments.
        if (isInitialized) return

        isInitializedSdk = true
        this.appId = appId
        this.isDebug = isDebug
        // Outside debug mode the requested log level and config are discarded: logging becomes
        // NONE and apiConfig stays null.
        this.httpLogLevel = if (isDebug) httpLogLevel else HttpLogLevel.NONE
        this.apiConfig = if (isDebug) config else null
        appContext.set(context)
    }

    /**
     * Each constant wraps the matching OkHttp HttpLoggingInterceptor level, exposed through level.
     */
    enum class HttpLogLevel(val level: HttpLoggingInterceptor.Level) {
        NONE(HttpLoggingInterceptor.Level.NONE),
        BASIC(HttpLoggingInterceptor.Level.BASIC),
        HEADERS(HttpLoggingInterceptor.Level.HEADERS),
        BODY(HttpLoggingInterceptor.Level.BODY)
    }
}
