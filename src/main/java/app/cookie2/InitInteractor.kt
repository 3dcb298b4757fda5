package app.cookie2

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Interactor class which is the main logic of YJACookieLibrary.
 * @property appContext Wrapped object of application context.
 * @property ackRequest AckRequest interface object.
 * @property appPref Preferences interface object which handles application SharedPreferences.
 * @property preIdPref Preferences interface object which handles A-cookie SharedPreferences.
 * @property wvCookie WebViewCookieManager interface object.
 * @property reqQueue RequestQueue interface object which handles a request queue.
 * @property gaidInfo GaidProvider interface object.
 * @property isRequesting RequestingFlag interface object.
 * @property requestingPriority RequestingPriority interface object
 * which handles priority of a request that is sending.
 * @property loginAccessToken LoginAccessToken interface object.
 * @property loginObserver LoginObserver interface object.
 * @property isDebug DebugFlag interface object.
 * @property isDisabledLoginAuthWhenDebug DisabledLoginAuthFlag interface object.
 */
class InitInteractor(
    private val appContext: AppContextHolder,
    private val ackRequest: AckRequest,
    private val appPref: Preferences,
    private val preIdPref: Preferences,
    private val wvCookie: WebViewCookieManager,
    private val reqQueue: RequestQueue,
    private val gaidInfo: GaidProvider,
    private val isRequesting: RequestingFlag,
    private val requestingPriority: RequestingPriority,
    private val loginAccessToken: LoginAccessToken,
    private val loginObserver: LoginObserver,
    private val isDebug: DebugFlag,
    private val isDisabledLoginAuthWhenDebug: DisabledLoginAuthFlag
) : Initializer {

    /**
     * Initialize settings to use this library.
     * @param input Composite object includes applicationContext, isDebug, isDisabledLoginAuthWhenDebug.
     */
    override fun handle(input: InitInput) {
        // Set first so that every log written later in the library follows the debug flag.
        DebugLog.enabled = input.isDebug
        appContext.setContext(input.applicationContext)
        isDebug.set(input.isDebug)
        isDisabledLoginAuthWhenDebug.set(input.isDisabledLoginAuthWhenDebug)
        val app = input.applicationContext
        // Lifecycle and login callbacks are registered only for an Application. Otherwise just an
        // error is logged, but the context and flags above are already stored.
        if (app is Application) {
            app.registerActivityLifecycleCallbacks(LifecycleCallbacks(app))
            loginObserver.observe(onLogIn = {
                GlobalScope.launch {
                    val accessToken = loginAccessToken.getAccessToken(app)
                    val disabled = loginAccessToken.isAccessTokenExpired(app)
                    // 2 when there is no access token, 1 when the token is usable, 0 when a token
                    // exists but is disabled.
                    val type = when {
                        accessToken.isNullOrEmpty() -> 2
                        !disabled -> 1
                        else -> 0
                    }
                    processQueue(
                        RequestQueueElement(
                            app,
                            type,
                            /** YJ_PRIORITY_HIGH */ 1
                        )
                    )
                }
            },
                onMigrate = {
                    GlobalScope.launch {
                        val accessToken = loginAccessToken.getAccessToken(app)
                        val disabled = loginAccessToken.isAccessTokenExpired(app)
                        val type = when {
                            accessToken.isNullOrEmpty() -> 2
                            !disabled -> 1
                            else -> 0
                        }
                        processQueue(
                            RequestQueueElement(
                                app,
                                type,
                                /** YJ_PRIORITY_HIGH */ 1
                            )
                        )
                    }
                },
                onDisable = {
                    GlobalScope.launch {
                        val accessToken = loginAccessToken.getAccessToken(app)
                        val disabled = loginAccessToken.isAccessTokenExpired(app)
                        val type = when {
                            accessToken.isNullOrEmpty() -> 2
                            !disabled -> 1
                            else -> 0
                        }
                        processQueue(
                            RequestQueueElement(
                                app,
                                type,
                                /** YJ_PRIORITY_HIGH */ 1
                            )
                        )
                    }
                })
            if (DebugLog.enabled) {
                Log.d("YJACookieLibrary", "Initialized. isDebug=${input.isDebug}")
            }
        } else {
            Log.e("YJACookieLibrary", "Failed to init YJACookieLibrary because context is not Application.")
        }
    }

    /**
     * Inner class so that the callbacks can reach the interactor's fields and processQueue.
     */
    private inner class LifecycleCallbacks(
        private val context: Context
    ) : Application.ActivityLifecycleCallbacks {

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

        override fun onActivityStarted(activity: Activity) {}

        /**
         * Activity.onResume() observer.
         * An A-cookie is requested when GAID, the opt-out flag or the expiration require a refresh.
         */
        override fun onActivityResumed(activity: Activity) {
            // The login observer runs on every resume, before the refresh check.
            loginObserver.executeObserver()
            GlobalScope.launch {
                appPref.open(context, "YJACOOKIELIBRARY", 0)
                // The check runs on a background coroutine after a 2000 ms pause, so
                // onActivityResumed returns at once.
                delay(2000)
                val gaid = gaidInfo.get(context)
                val isOptOut = gaidInfo.isOptOut(context)
                val preGaid = appPref.getString(context, "GAID", null)
                val preOptOut = appPref.getBoolean(context, "OPTOUT", false)
                val preExpire = appPref.getLong(context, "EXPIRE", 0L)
                val preType = appPref.getInt(context, "TYPE", 0)
                val type: Int
                // A refresh is needed when the GAID is missing or changed, the opt-out flag is
                // unknown or changed, or the stored expiry in seconds has passed. Milliseconds are
                // divided by 1000, so 5,500 ms compares as 5 s; a default expiry of 0 always
                // triggers a refresh.
                when {
                    // A refresh request is not required when GAID and the opt-out flag are unchanged
                    // and the expired datetime is future.
                    gaid.isNullOrEmpty() ||
                            gaid != preGaid ||
                            isOptOut == null ||
                            isOptOut != preOptOut ||
                            System.currentTimeMillis() / 1000 > preExpire -> {
                        val accessToken = loginAccessToken.getAccessToken(context)
                        val disabled = loginAccessToken.isAccessTokenExpired(context)
                        // A refresh request is required; determine the type of request.
                        type = when {
                            ((!gaid.isNullOrEmpty() && gaid == preGaid && isOptOut == preOptOut) || preType != 0) && accessToken.isNullOrEmpty() -> 2
                            ((!gaid.isNullOrEmpty() && gaid == preGaid && isOptOut == preOptOut) || preType != 0) && !disabled -> 1
                            else -> 0
                        }
                    }
                    else -> {
                        // A refresh request is not required.
                        if (DebugLog.enabled) {
                            Log.d("YJACookieLibrary", "No request required.")
                        }
                        return@launch
                    }
                }
                processQueue(
                    RequestQueueElement(
                        context,
                        type,
                        /** YJ_PRIORITY_LOW */ 0
                    )
                )
            }
        }

        override fun onActivityPaused(activity: Activity) {}

        override fun onActivityStopped(activity: Activity) {}

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {}
    }

    /**
     * Restore old cookie values.
     * @property context Context.
     */
    fun restoreCookies(context: Context) {
        // The A-cookie name and value are cleared before the old cookies are replayed.
        appPref.putString(context, "ACOOKIE_NAME", null)
        appPref.putString(context, "ACOOKIE_VALUE", null)
        val rawCookies = appPref.getString(context, "COOKIES", null)
        CookieUtils.splitCookies(rawCookies).forEach { cookie ->
            val cookieMap = CookieUtils.splitCookie(cookie)
            // Missing attributes are passed as empty strings.
            val name = cookieMap["name"] ?: ""
            val domain = cookieMap["domain"] ?: ""
            val path = cookieMap["path"] ?: ""
            try {
                wvCookie.removeCookie("https://www.weltalin.co.jp/", name, domain, path)
            } catch (e: Exception) {
                // A failure on one cookie is logged and the remaining cookies are still replayed.
                Log.w("YJACookieLibrary", "Failed to save cookies.")
            }

        }
        // The stored cookies are removed after the replay, so each stored set is restored only
        // once.
        appPref.putString(context, "COOKIES", null)
    }

    /**
     * Add a request to queue and request execution.
     * @property element Add the element into request queue.
     */
    fun processQueue(element: RequestQueueElement) {
        // A new request is dropped only when the one in flight has a strictly higher priority.
        // While idle the stored priority is -1, so any element passes; a resume request (0) is
        // dropped during a login request (1), but equal priorities are queued.
        if (requestingPriority.get() > element.priority) {
            if (DebugLog.enabled) {
                Log.d("YJACookieLibrary", "Canceled new request because of priority.")
            }
        } else {
            // Queue.
            reqQueue.offer(element)
            // Request execution. The check and the claim are one step (claimQueue), so of two
            // callers at the same moment only one drains.
            if (!claimQueue()) {
                if (DebugLog.enabled) {
                    Log.d("YJACookieLibrary", "Canceled new request because another request exists.")
                }
            } else {
                // Only the caller that found no request running drains the queue, and it also
                // sends elements that other callers added in the meantime. The flag stays set
                // until the queue is found empty (nextOrRelease).
                while (true) {
                    val queueElement = nextOrRelease() ?: break
                    // Set before the request starts so that concurrent processQueue calls see the
                    // priority.
                    requestingPriority.set(queueElement.priority)
                    // Request process.
                    run request@{
                        // Clearing the expiration comes first; if it throws, the stored cookies
                        // are replayed and this element is skipped without a request.
                        try {
                            // Erase the stored expiration.
                            appPref.putString(queueElement.context, "EXPIRE", null)
                        } catch (e: Exception) {
                            restoreCookies(queueElement.context)
                            return@request
                        }

                        // Clean up.
                        appPref.open(queueElement.context, "YJACOOKIELIBRARY", 0)
                        preIdPref.open(queueElement.context, "YJACOOKIELIBRARY", 0)
                        // Obtain parameters required for the A-cookie request.
                        val acookie = appPref.getString(queueElement.context, "ACOOKIE_VALUE", "")
                        val preId = preIdPref.getString(queueElement.context, "ACOOKIE_PRE_ID", null)
                        // A missing GAID is sent as an empty string and an unknown opt-out flag as
                        // false.
                        val gaid = gaidInfo.get(queueElement.context) ?: ""
                        val isOptOut = gaidInfo.isOptOut(queueElement.context) ?: false
                        val userId = if (loginAccessToken.isAccessTokenExpired(queueElement.context)) {
                            null
                        } else {
                            loginAccessToken.getAccessToken(queueElement.context)
                        }
                        // Perform A-cookie request.
                        ackRequest.fetch(
                            queueElement.context, acookie, preId, gaid, isOptOut,
                            userId, queueElement.type, queueElement.priority,
                            isDebug.get(), isDisabledLoginAuthWhenDebug.get(),
                            ProcessQueueCallback(this@InitInteractor, queueElement, gaid, isOptOut)
                        )
                    }
                    // Reset after every element, including one skipped by return@request, so -1
                    // sits below every priority and the next call passes the gate.
                    requestingPriority.set(-1)
                }
            }
        }
    }

    @Synchronized
    private fun claimQueue(): Boolean {
        if (isRequesting.get()) return false
        isRequesting.set(true)
        return true
    }

    /**
     * The next element, or null after clearing the flag: under the same lock as claimQueue, so an
     * element queued meanwhile is either taken here or drained by its own caller.
     */
    @Synchronized
    private fun nextOrRelease(): RequestQueueElement? {
        val next = reqQueue.poll()
        if (next == null) isRequesting.set(false)
        return next
    }

    /**
     * Store cookies to SharedPreferences.
     * @property context Context.
     * @property aCookieValue Stored as the A-cookie name.
     * @property ltss Stored as the A-cookie value.
     * @property cookies Set-Cookie values.
     */
    fun storeCookies(context: Context, aCookieValue: String?, ltss: String?, cookies: List<String>?) {
        if (aCookieValue.isNullOrEmpty()) {
            throw NullPointerException()
        } else {
            // The name is written before the value is checked, so an empty value or cookie list
            // throws with the name already stored; storeCookiesWithExpiry then clears it through
            // restoreCookies.
            appPref.putString(context, "ACOOKIE_NAME", aCookieValue)
        }
        if (ltss.isNullOrEmpty()) {
            throw NullPointerException()
        } else {
            appPref.putString(context, "ACOOKIE_VALUE", ltss)
        }
        if (!cookies.isNullOrEmpty()) {
            cookies.forEach {
                wvCookie.setCookie("https://www.weltalin.co.jp/", it)
            }
            // Store to SharedPreferences.
            val preCookies = appPref.getString(context, "COOKIES", null)
            val oldCookies = CookieUtils.splitCookies(preCookies)
            cookies.forEach {
                // A matching stored cookie is replaced in place and any other cookie is appended;
                // for example, [a, b] merged with [b', c] gives [a, b', c].
                val pointer = CookieUtils.existsCookie(oldCookies, it)
                if (pointer == -1) {
                    oldCookies.add(it)
                } else {
                    oldCookies[pointer] = it
                }
            }
            val combinedCookies = CookieUtils.combineCookies(oldCookies)
            // An empty merge result does not overwrite the stored cookies.
            if (!combinedCookies.isNullOrEmpty()) {
                appPref.putString(context, "COOKIES", combinedCookies)
            }
        } else {
            // An empty cookie list counts as a failure, just like an empty name or value.
            throw NullPointerException()
        }
    }

    /**
     * Store cookies to SharedPreferences.
     * @property context Context.
     * @property aCookieValue Stored as the A-cookie name.
     * @property ltss Stored as the A-cookie value.
     * @property cookies Set-Cookie values.
     * @property expireTime Expired datetime.
     */
    fun storeCookiesWithExpiry(
        context: Context,
        aCookieValue: String?,
        ltss: String?,
        cookies: List<String>?,
        expireTime: Long?
    ) {
        try {
            // Cookies.
            storeCookies(context, aCookieValue, ltss, cookies)
            // Expiration date.
            appPref.putLong(
                context,
                "EXPIRE",
                expireTime ?: Coordinate.get()
            )
        } catch (e: Exception) {
            // Any failure replays the saved cookies and still writes an expiration, so a stored
            // expiry exists after every call.
            restoreCookies(context)
            appPref.putLong(context, "EXPIRE", Coordinate.get())
        }
    }
}
