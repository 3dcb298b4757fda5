/*
 * Holds one application Context in memory; setContext replaces it, and getContext returns null
 * until it is set.
 */
package app.cookie

import android.content.Context
import app.cookie2.AppContextHolder

/**
 * ライブラリで使うContextを保持する
 */
class ContextHolder : AppContextHolder
{
    private var appContext: Context? = null

    override fun getContext(): Context?
    {
        return appContext
    }

    override fun setContext(context: Context)
    {
        appContext = context
    }
}
