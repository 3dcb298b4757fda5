package cookiecore

import app.cookie.ContextHolder
import app.cookie.CookieFetcher
import app.cookie.CookieWriter
import app.cookie.LoginTokenReader
import app.cookie.MessageQueue
import app.cookie.SharedPrefsStore
import app.cookie2.DebugFlag
import app.cookie2.DisabledLoginAuthFlag
import app.cookie2.GaidProvider
import app.cookie2.InitInteractor
import app.cookie2.Initializer
import app.cookie2.LoginObserver
import app.cookie2.RequestQueueElement
import app.cookie2.RequestingFlag
import app.cookie2.RequestingPriority

/**
 * The A-cookie library's parts, built once: the initializer (InitInteractor with its stores,
 * fetcher and queue) and the use cases that YJACookieLibrary runs.
 */
object CookieManager {
    /** The result of a read: the value, or null when there is none. */
    data class Value(val value: String?)

    /** One use case without input. */
    fun interface UseCase<R> {
        fun execute(): R
    }

    private const val PREFS_FILE = "YJACOOKIELIBRARY"
    private const val PRIORITY_LOW = 0
    private const val PRIORITY_HIGH = 1

    private val appContext = ContextHolder()
    private val appPref = SharedPrefsStore()
    private val loginAccessToken = LoginTokenReader()

    private val interactor = InitInteractor(
        appContext,
        CookieFetcher(),
        appPref,
        SharedPrefsStore(),
        CookieWriter(),
        MessageQueue(),
        GaidProvider(),
        RequestingFlag(),
        RequestingPriority(),
        loginAccessToken,
        LoginObserver(loginAccessToken, appContext),
        DebugFlag(),
        DisabledLoginAuthFlag()
    )

    val initializer: Initializer = interactor

    /**
     * Queues an A-cookie request of the given priority; the request type follows the login (2 no
     * login, 1 usable token, 0 disabled token). Nothing happens before init.
     */
    private fun request(priority: Int) {
        val context = appContext.getContext() ?: return
        val accessToken = loginAccessToken.getAccessToken(context)
        val type = when {
            accessToken.isNullOrEmpty() -> 2
            !loginAccessToken.isAccessTokenExpired(context) -> 1
            else -> 0
        }
        interactor.processQueue(RequestQueueElement(context, type, priority))
    }

    private fun read(key: String): String? {
        val context = appContext.getContext() ?: return null
        appPref.open(context, PREFS_FILE, 0)
        return appPref.getString(context, key, null)
    }

    /** Requests an update of the A-cookie, yielding to a request of higher priority. */
    val updater = UseCase { request(PRIORITY_LOW) }

    /** Requests an update of the A-cookie ahead of the ordinary ones. */
    val forcedUpdater = UseCase { request(PRIORITY_HIGH) }

    /** The A-cookie's value. */
    val cookieValue = UseCase { Value(read("ACOOKIE_VALUE")) }

    /** The A-cookie as "name=value". */
    val cookieValueWithName = UseCase {
        val name = read("ACOOKIE_NAME")
        val value = read("ACOOKIE_VALUE")
        Value(if (name.isNullOrEmpty() || value == null) null else "$name=$value")
    }
}
