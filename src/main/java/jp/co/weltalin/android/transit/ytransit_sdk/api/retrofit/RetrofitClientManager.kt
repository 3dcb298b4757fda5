/*
 * Builds the OkHttp clients used by RetrofitBase, and through one interceptor turns each HTTP
 * exchange into either a checked response or an IOException. The interceptor sets the app ID
 * header, sends the request, reads the whole body, and checks both the HTTP status and the
 * resultInfo.status inside the JSON. Failures are thrown as IOExceptions whose cause is
 * ApiConnectionException, ApiFailException or YJDNAuthException. Retrofit passes these to
 * onFailure, where CancellableCallback replaces the IOException with its cause. When
 * YTransitSDKManager.isDebug is set, an HTTP logging interceptor is added as well.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.api.retrofit

import com.google.gson.Gson
import com.google.gson.JsonParseException

import java.io.IOException
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

import jp.co.weltalin.android.transit.ytransit_sdk.api.data.ResponseData
import jp.co.weltalin.android.transit.ytransit_sdk.exception.ApiConnectionException
import jp.co.weltalin.android.transit.ytransit_sdk.exception.ApiFailException
import jp.co.weltalin.android.transit.ytransit_sdk.exception.YJDNAuthException
import jp.co.weltalin.android.transit.ytransit_sdk.util.YTransitSDKManager

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.logging.HttpLoggingInterceptor

object RetrofitClientManager {
    /**
     * Ten seconds, applied separately to the connect, read and write timeouts.
     */
    private const val TIMEOUT = 10

    /**
     * 不正トークンの際のリトライ回数
     */
    private const val RETRY_COUNT = 3

    /**
     * トークン認証失敗時のエラーコード
     */
    private const val UNAUTHORIZED_CODE = 401

    /**
     * トークン認証失敗のエラーコード
     */
    private const val INVALID_TOKEN = "invalid_token"

    @JvmStatic
    fun getClient(
        testMode: Boolean, isAuth: Boolean,
        useInterceptor: Boolean, useAppId: Boolean
    ): OkHttpClient {
        val builder = OkHttpClient.Builder().apply {
            connectTimeout(TIMEOUT.toLong(), TimeUnit.SECONDS)
            readTimeout(TIMEOUT.toLong(), TimeUnit.SECONDS)
            writeTimeout(TIMEOUT.toLong(), TimeUnit.SECONDS)
            // Application interceptors run in the order they are added, so this one is outermost
            // and the logging interceptor inside it sees the User-Agent header and the raw
            // response before any checks.
            if (useInterceptor) interceptors().add(createInterceptor(isAuth, useAppId))
            if (YTransitSDKManager.isDebug) addInterceptor(
                HttpLoggingInterceptor().setLevel(
                    YTransitSDKManager.httpLogLevel.level
                )
            )
        }

        return builder.build()
    }

    /**
     * Throwing IOException keeps each failure on Retrofit's onFailure path with the real exception
     * attached as its cause.
     */
    private fun createInterceptor(isAuth: Boolean, useAppId: Boolean): Interceptor {
        return Interceptor { chain ->
            val original = chain.request()
            val builder = original.newBuilder().method(original.method, original.body)
            if (useAppId) setAppId(builder)

            val response = if (isAuth) requestForAuth(chain, builder) else request(chain, builder)
            // string() consumes the body, which is why a copy is built below; a null body becomes
            // "" and goes to the else branch.
            var bodyString = response.body?.string() ?: ""

            return@Interceptor if (bodyString.isNotEmpty() && response.isSuccessful) {
                if (isAuth) checkUnauthorized(bodyString)

                // 成功ステータスと共に返された json 内の resultInfo で status を解析し、
                // 結果がエラーの場合エラーを throwする
                getApiFailure(response, bodyString)?.let { throw IOException(it) }

                // レスポンスボディは一度読み込み済みのため、もう一度コピーして返す
                response.newBuilder()
                    .body(bodyString.toResponseBody(response.body!!.contentType()))
                    .build()
            } else {
                // A 2xx response with an empty body also lands here; for example, code 200 is not
                // 401, so it throws ApiFailException(200, ...).
                when (response.code) {
                    UNAUTHORIZED_CODE -> // 認証エラーとする
                        throw IOException(YJDNAuthException(response.code, response.message, bodyString))

                    else -> {
                        var userMessage: String? = null
                        // An empty body skips parsing, and a parse failure leaves userMessage
                        // null.
                        if (bodyString.isNotEmpty()) try {
                            userMessage = Gson().fromJson(bodyString, ResponseData::class.java).resultInfo?.userMessage
                        } catch (e: Exception) { }

                        throw IOException(
                            ApiFailException(response.code, response.message, bodyString, userMessage)
                        )
                    }
                }
            }
        }
    }

    /**
     * Any network IOException is wrapped as ApiConnectionException, so callers can tell connection
     * failures apart from API errors.
     */
    private fun request(chain: Interceptor.Chain, requestBuilder: Request.Builder): Response {
        try {
            return chain.proceed(requestBuilder.build())
        } catch (ioe: IOException) {
            throw IOException(ApiConnectionException(ioe))
        }
    }

    private fun requestForAuth(
        chain: Interceptor.Chain,
        requestBuilder: Request.Builder
    ): Response {
        setAccessToken(requestBuilder)
        var response: Response = request(chain, requestBuilder)
        var count = 0
        // At most RETRY_COUNT (3) resends after the first attempt, so at most four requests, each
        // with the token set again.
        while (isInvalidToken(response) && count < RETRY_COUNT) {
            setAccessToken(requestBuilder)
            response = request(chain, requestBuilder)
            count++
        }
        return response
    }

    private fun setAccessToken(builder: Request.Builder) {}

    private fun isInvalidToken(response: Response): Boolean {
        return false
    }

    /**
     * Throws before any network traffic when the app ID is empty, and this IOException has no
     * cause.
     */
    private fun setAppId(builder: Request.Builder) {
        if (YTransitSDKManager.isAppIdEmpty) throw IOException("AppID is Empty.")
        // header() replaces any User-Agent value already set on the request.
        builder.header("User-Agent", "Yahoo AppID:" + YTransitSDKManager.appId)
    }

    /**
     * A JsonParseException falls back to the HTTP code and message, and a body that parses to null
     * counts as success through isSuccessful.
     */
    private fun getApiFailure(response: Response, body: String): ApiFailException? {
        return try {
            val responseData = Gson().fromJson(body, ResponseData::class.java)
            if (isSuccessful(responseData)) null
            else ApiFailException(responseData.resultInfo!!.status, responseData.resultInfo.message, body)

        } catch (e: JsonParseException) {
            ApiFailException(response.code, response.message, body)
        }
    }

    /**
     * Only the first digit counts: 200 and 2001 pass, while 401 fails because "401" starts with
     * "4"; a missing resultInfo counts as success.
     */
    private fun isSuccessful(responseData: ResponseData?): Boolean {
        return if (responseData?.resultInfo != null) responseData.resultInfo.status.toString().substring(
            0,
            1
        ) == "2" else true
    }

    /**
     * ステータスコードが不正な認証の場合は例外をスローする。
     *
     * @param string レスポンスのJSON文字列.
     */
    private fun checkUnauthorized(string: String) {
        // Used only for successful auth responses: a resultInfo status of 401 inside a 2xx body
        // still becomes an authentication error, and an unparsable body is ignored.
        var data: ResponseData? = null
        try {
            data = Gson().fromJson(string, ResponseData::class.java)
        } catch (e: Exception) {
            // 解析できないレスポンスは対象外とする
        }
        data?.resultInfo?.status?.let {
            if (UNAUTHORIZED_CODE == it) throw IOException(YJDNAuthException(string))
        }
    }

    /**
     * WWW-Authenticateから情報を取得し、解析して結果を返す。
     *
     * @param wwwAuthHeader WWW-Authenticateのヘッダー情報
     */
    private fun extractWWWAuthHeader(wwwAuthHeader: String): HashMap<String, String> {
        val ret = HashMap<String, String>()
        val p = Pattern.compile("\\w+=\"[^\"]*\"")
        val m = p.matcher(wwwAuthHeader)
        while (m.find()) {
            val g = m.group()
            val plane = g.replace("\"".toRegex(), "")
            val pair = plane.split("=").toTypedArray()
            if (pair.size == 2) {
                val k = pair[0].trim { it <= ' ' }
                val v = pair[1].trim { it <= ' ' }
                ret[k] = v
            }
        }
        return ret
    }
}
