package app.cookie2

import android.content.Context

/**
 * Holds the application context that the library works with.
 */
interface AppContextHolder {
    fun getContext(): Context?

    fun setContext(context: Context)
}
