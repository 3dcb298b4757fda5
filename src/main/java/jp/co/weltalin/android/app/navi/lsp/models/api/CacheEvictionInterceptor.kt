package jp.co.weltalin.android.app.navi.lsp.models.api

import ti.c0_2
import ti.c_2
import ti.v_2
import ti.w_2

import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Cache内部で不具合が発生した際にキャッシュを削除するインターセプター
 */
class CacheEvictionInterceptor(private val cache: c_2) : w_2 {

    override fun intercept(chain: w_2.a_2): c0_2 {
        val request = chain.q()
        try {
            return chain.a(request)
        } catch (e: IllegalArgumentException) {
            FirebaseCrashlytics.getInstance().recordException(e)

            // Only URL-related IllegalArgumentExceptions are retried; any other one is recorded
            // and rethrown.
            if (Regex("url", RegexOption.IGNORE_CASE).containsMatchIn(e.message ?: "")) {
                evictUrl(request.k())
                // The retry happens once. If it fails again, the exception propagates.
                return chain.a(request)
            }
            throw e
        } catch (e: NullPointerException) {
            FirebaseCrashlytics.getInstance().recordException(e)

            // Every NullPointerException triggers eviction and a single retry.
            evictUrl(request.k())
            return chain.a(request)
        }
    }

    private fun evictUrl(urlToDelete: v_2): Boolean {
        var result = false
        val it = cache.Y()
        while (it.hasNext()) {
            val url = it.next()
            // Compares string forms and removes every matching entry.
            if (url == urlToDelete.toString()) {
                it.remove()
                result = true
            }
        }
        // 該当するURLが見つからない場合はキャッシュをすべて削除する
        if (!result) {
            // When no entry matches, the whole cache is cleared.
            cache.n()
        }
        return result
    }
}
