package jp.co.weltalin.android.appnativeemg.appnativeemg.infra

import android.content.Context
import app.logging2.Logging
import jp.co.weltalin.android.appnativeemg.appnativeemg.exception.EmgException
import java.io.File
import java.util.concurrent.TimeUnit
import ti.a0_2
import ti.c_2
import ti.d_2
import ti.z_2

class HttpDataSource(context: Context, private val url: String) : DataSource2<String> {
    /**
     * Private subfolder of the app cache directory.
     */
    private val cacheDir = File(context.cacheDir, "http")

    private var client: z_2? = null

    @Throws(EmgException::class)
    override fun get(): String {
        val logger = Logging.getLogger()
        // Built once on the first call and reused afterwards.
        val client = this.client ?: buildClient(cacheDir).also { this.client = it }

        return try {

            val request = a0_2.a_2()
                .m(url)
                .c(d_2.a_2().c(600, TimeUnit.SECONDS).a())
                .b()

            val response = client.b(request).o()

            // When Y() is false, the value from E() is reported as the status.
            if (!response.Y()) {
                val code = response.E()
                logger.logWarning("HTTP request failed or empty body, status code: $code")
                throw EmgException.networkError(code, null)
            }

            val body = response.n()
            if (body == null) {
                val code = response.E()
                throw EmgException.networkError(code, null)
            }

            // The body is read to a String before close, so the value outlives the response.
            val result = body.string()
            logger.logInfo("HTTP request success: $url")
            logger.logInfo(result)
            body.close()
            result
        } catch (e: Exception) {
            logger.logError("Network Request Failed", e)
            // Every exception from the request path leaves here as NETWORK with status 0.
            throw EmgException.networkError(0, e)
        }
    }

    companion object {
        private fun buildClient(cacheDir: File): z_2 {
            val builder = z_2.a_2()
                .g(10_000, TimeUnit.MILLISECONDS)
                .Q(10_000, TimeUnit.MILLISECONDS)
                .i(true)
                .j(true)

            // If the folder can neither be found nor created, the client is built without the c_2
            // call.
            if (cacheDir.exists() || cacheDir.mkdirs()) {
                // 1024L * 1024L = 1,048,576.
                builder.e(c_2(cacheDir, 1024L * 1024L))
            }
            return builder.d()
        }
    }
}
