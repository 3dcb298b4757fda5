package jp.co.weltalin.android.app.navi.lsp.models.api

import okhttp3.Cache
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Cache内部で不具合が発生した際にキャッシュを削除するインターセプター
 */
class CacheEvictionInterceptor(private val cache: Cache) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        try {
            return chain.proceed(request)
        } catch (e: IllegalArgumentException) {
            FirebaseCrashlytics.getInstance().recordException(e)

            // Only URL-related IllegalArgumentExceptions are retried; any other one is recorded
            // and rethrown.
            if (Regex("url", RegexOption.IGNORE_CASE).containsMatchIn(e.message ?: "")) {
                evictUrl(request.url)
                // The retry happens once. If it fails again, the exception propagates.
                return chain.proceed(request)
            }
            throw e
        } catch (e: NullPointerException) {
            FirebaseCrashlytics.getInstance().recordException(e)

            // Every NullPointerException triggers eviction and a single retry.
            evictUrl(request.url)
            return chain.proceed(request)
        }
    }

    private fun evictUrl(urlToDelete: HttpUrl): Boolean {
        var result = false
        val urlIterator = cache.urls()
        while (urlIterator.hasNext()) {
            val url = urlIterator.next()
            // Compares string forms and removes every matching entry.
            if (url == urlToDelete.toString()) {
                urlIterator.remove()
                result = true
            }
        }
        // 該当するURLが見つからない場合はキャッシュをすべて削除する
        if (!result) {
            // When no entry matches, the whole cache is cleared.
            cache.evictAll()
        }
        return result
    }
}
