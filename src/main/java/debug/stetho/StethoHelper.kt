/*
 * Records once whether Stetho debugging is on and gates interceptor setup on that choice.
 * initialize must run before addStethoInterceptor, because the flag starts false and decides
 * whether an interceptor is added.
 */
package debug.stetho

import android.content.Context
import com.facebook.stetho.Stetho
import com.facebook.stetho.okhttp3.StethoInterceptor
import okhttp3.OkHttpClient

object StethoHelper {
    private var enabled: Boolean = false

    @JvmStatic
    fun initialize(context: Context, available: Boolean): Boolean {
        // Set before the early return, so a false call also switches off a helper that was enabled
        // earlier.
        enabled = available
        if (!available) return false
        Stetho.initializeWithDefaults(context)
        return true
    }

    @JvmStatic
    fun addStethoInterceptor(okHttpClientBuilder: OkHttpClient.Builder) {
        if (enabled) {
            okHttpClientBuilder.addNetworkInterceptor(StethoInterceptor())
        }
    }

    @JvmStatic
    fun isEnabled(): Boolean = enabled
}
