/*
 * Static facade over CookieManager. init wraps the context and two debug flags in an InitInput and
 * passes it to the manager's initializer. update and updateForcibly run the updater or the forced
 * updater. The two getters run a query and return its value, which may be null. @JvmOverloads lets
 * Java callers leave out the trailing flags.
 */
package jp.co.weltalin.android.ads.acookie

import android.content.Context
import app.cookie2.InitInput
import cookiecore.CookieManager

object YJACookieLibrary {

    @JvmStatic
    @JvmOverloads
    fun init(applicationContext: Context, isDebug: Boolean = false, isDisabledLoginAuthWhenDebug: Boolean = false) {
        val library = CookieManager

        val initInput = InitInput(applicationContext, isDebug, isDisabledLoginAuthWhenDebug)
        library.initializer.handle(initInput)
    }

    @JvmStatic
    fun update() {
        val library = CookieManager
        library.updater.execute()
    }

    @JvmStatic
    fun updateForcibly() {
        val library = CookieManager
        library.forcedUpdater.execute()
    }

    @JvmStatic
    fun getValue(): String? {
        val library = CookieManager
        val cookieValue = library.cookieValue
        return cookieValue.execute().value
    }

    @JvmStatic
    fun getValueWithName(): String? {
        val library = CookieManager
        val cookieValueWithName = library.cookieValueWithName
        return cookieValueWithName.execute().value
    }
}
