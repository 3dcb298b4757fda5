/*
 * Fetches an A-Cookie from a lookup HTTP API and reports the outcome to a FetchCallback. fetch
 * uses a CookieRequester to send one synchronous GET over the shared OkHttpClient. It then reads
 * the body and parses its JSON, with ResponseParser helpers, into an AcookieResponse. Every path
 * ends in exactly one of onSuccess, onRetry or onError. The HTTP status is checked before the
 * response code ranges, so a non-200 reply always ends in onError. One test on isDev, forceLookup
 * and accessToken decides both the endpoint and whether a Bearer token is attached.
 */
package app.cookie

import android.content.Context
import android.util.Log
import android.os.SystemClock
import android.os.Build
import android.content.pm.PackageManager
import android.webkit.WebSettings
import app.cookie2.ACookieError
import app.cookie2.AckRequest
import app.cookie2.AcookieResponse
import app.cookie2.DebugLog
import app.cookie2.FetchCallback
import jp.co.weltalin.android.app.navi.lsp.consts.WebApi
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * A-Cookie通信クラス
 */
internal class CookieFetcher : AckRequest
{
    /**
     * A-Cookie Lookup API専用のHTTPリクエストクラス
     */
    internal inner class CookieRequester
    {
        // デフォルトAPP ID
        private val DEFAULT_ESEARCH_APP_ID = "YOUR_APP_ID"

        // Runs the request on the calling thread and blocks until a response arrives or a
        // 20-second timeout passes. Network failures reach the caller as exceptions, and the
        // caller must read and close the returned body, as fetch does.
        @Throws(IOException::class)
        fun sendRequest(context: Context, aCookie: String?, preId: String?, gaid: String, logTracking: Boolean, accessToken: String?, type: Int, priority: Int, isDev: Boolean, forceLookup: Boolean): Response
        {
            val builder = Request.Builder()

            val host = if (isDev) "lookup-test.service.example" else "lookup.service.example"

            val path: String
            val baseUrl: URL
            val query: String
            // The lookup endpoint, with an appid query, is used when there is no token or when a
            // dev request forces lookup even though a token exists. Otherwise the elookup endpoint
            // is used, with no appid.
            if ((isDev && forceLookup) || accessToken.isNullOrEmpty()) // アクセストークンが指定されていなければLOOKUP
            {
                path = "/v2/acookie/lookup"
                baseUrl = URL("https", host, path)
                query = "?appid=$DEFAULT_ESEARCH_APP_ID&type="
            }
            else
            {
                path = "/v2/acookie/elookup"
                baseUrl = URL("https", host, path)
                query = "?type="
            }
            // A local-server setting (WebApi) stands in for the scheme and host.
            var url = WebApi.toLocalServer("" + baseUrl) + query
            // With type 1 and priority 0, an elookup query ends as ?type=1&priority=0&output=json,
            // and a lookup query ends as ?appid=...&type=1&priority=0&output=json.
            url += "" + type + "&priority=" + priority
            url += "&output=json"
            builder.url(url)
            // デバグ用
            DebugLog.d("Request URL: $url")

            // Host carries the chosen host name, even if WebApi.toLocalServer changes the host
            // part of the URL.
            builder.addHeader("Host", host)

            // デバグ用
            DebugLog.d("Host: " + host)

            val userAgent = WebSettings.getDefaultUserAgent(context) + " YJACookie-ANDROID/1.8.0"
            builder.addHeader("User-Agent", userAgent)

            // デバグ用
            DebugLog.d("User-Agent: " + userAgent)

            val packageName = context.packageName
            builder.addHeader("X-Ysma-Appname", packageName)

            // デバグ用
            DebugLog.d("X-Ysma-Appname: " + packageName)

            // A null A-Cookie is still sent, as an empty header value.
            val cookieHeaderValue = aCookie ?: ""
            builder.addHeader("X-Z-YahooJ-A-Cookie", cookieHeaderValue)

            // デバグ用
            DebugLog.d("X-Z-YahooJ-A-Cookie: " + cookieHeaderValue)

            // The Pre-ID header is sent only when preId is non-null; an empty string is still
            // sent.
            if (preId != null) // ヘッダーにPre_IDを送信する
            {
                builder.addHeader("X-YahooJ-A-Cookie-Pre-ID", preId)

                // デバグ用
                DebugLog.d("X-YahooJ-A-Cookie-Pre-ID: " + preId)
            }

            builder.addHeader("X-Ysma-Ifa", gaid)

            // デバグ用
            DebugLog.d("X-Ysma-Ifa: " + gaid)

            builder.addHeader("X-Ysma-Optout", logTracking.toString())

            // デバグ用
            DebugLog.d("X-Ysma-Optout: " + logTracking)

            // This condition is the negation of the forced dev lookup case above. With a non-empty
            // token, Authorization therefore goes out exactly when the elookup path was chosen.
            if (!isDev || !forceLookup)
            {
                if (!accessToken.isNullOrEmpty()) // ログイン認証のBearerを渡す
                {
                    val authorizationValue = "Bearer $accessToken"
                    // For the debug log only the first 12 characters are kept. For example, Bearer
                    // abcdefghij (17 characters) is logged as Bearer abcde*****.
                    builder.addHeader("Authorization", authorizationValue)

                    // デバグ用(Bearerは先頭12文字以降を隠す)
                    DebugLog.d("Authorization: " + authorizationValue.take(12).padEnd(authorizationValue.length, '*'))
                }
            }

            var appVersionValue: String
            try
            {
                // Both a null versionName and a failed package lookup send an empty app version
                // header.
                appVersionValue = context.packageManager
                        .getPackageInfo(context.packageName, 0).versionName ?: ""
            }
            catch (e: PackageManager.NameNotFoundException)
            {
                appVersionValue = ""
            }

            builder.addHeader("X-Ysma-Appversion", appVersionValue)

            // デバグ用
            DebugLog.d("X-Ysma-Appversion: " + appVersionValue)

            builder.addHeader("X-Ysma-SDKversion", "1.8.0")

            // デバグ用
            DebugLog.d("X-Ysma-SDKversion: 1.8.0")

            builder.addHeader("X-Ysma-OS", OS_TYPE)

            // デバグ用
            DebugLog.d("X-Ysma-OS: " + OS_TYPE)

            // An absent or empty release string is replaced by OS_DEFAULT_VERSION, so the OS
            // version header is never empty.
            var osVersion = Build.VERSION.RELEASE
            if (osVersion == null || osVersion.isEmpty())
            {
                osVersion = OS_DEFAULT_VERSION
            }
            builder.addHeader("X-Ysma-OSversion", osVersion)

            // デバグ用
            DebugLog.d("X-Ysma-OSversion: " + osVersion)
            builder.get()
            val request = builder.build()

            // 通信開始時間
            val requestStartTime = SystemClock.uptimeMillis()

            // All requests share the companion client, and with it OkHttp's connection pool and
            // timeouts.
            val client = CookieFetcher.client

            // 呼び出し
            val httpResponse = client.newCall(request).execute()

            // 通信終了時間
            val requestEndTime = SystemClock.uptimeMillis()

            // デバグ用
            DebugLog.d("Request time: " + (requestEndTime - requestStartTime).toString() + " ms")

            // レスポンスを返却
            return httpResponse
        }
    }

    /**
     * A-Cookie Response Json Parser
     */
    internal inner class ResponseParser
    {
        // Returns the named field as text. It returns null when the object is null or the field is
        // missing or unreadable, so callers treat null as absent instead of failing.
        fun readField(jobj: JSONObject?, column: String): String?
        {
            if (jobj != null)
            {
                try
                {
                    return jobj.getString(column)
                }
                catch (e: JSONException)
                {
                }
            }

            return null
        }
    }

    companion object
    {
        private val OS_TYPE = "Android"

        // OSバージョン(null・空の時)
        private val OS_DEFAULT_VERSION = "1.0"

        // HTTP接続クライアント(タイムアウト20秒)
        @JvmField
        val client: OkHttpClient = OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build()
    }

    /**
     * A-Cookieを取得し、結果を呼び出し元に通知する
     *
     * @param context Context
     * @param aCookie A-Cookie
     * @param preId Pre_ID
     * @param gAdId GoogleAdvertisingID
     * @param logTracking オプトアウト
     * @param isDev 開発環境判定
     * @param caller 呼び出し元IF
     */
    override fun fetch(context: Context, aCookie: String?, preId: String?, gAdId: String, logTracking: Boolean, accessToken: String?, type: Int, priority: Int, isDev: Boolean, forceLookup: Boolean, caller: FetchCallback)
    {
        val requester = CookieRequester()

        val parser = ResponseParser()

        // デバグ用
        DebugLog.d("A-Cookie request.")

        // result stays null when sendRequest throws for any reason, including timeouts. That case
        // calls onError with -1 codes, empty messages and no response object.
        var result: Response? = null
        try
        {
            result = requester.sendRequest(context, aCookie, preId, gAdId, logTracking, accessToken, type, priority, isDev, forceLookup)
        }
        catch (e: Exception)
        {
        }

        if (result == null)
        {
            Log.w("YJACookieLibrary", "Failed to fetch.")
            caller.onError(null, ACookieError(-1, "", -1, ""))
            return
        }

        // デバグ用
        DebugLog.d("httpCode=" + result.code + ", httpMessage=" + result.message)

        // A failed body read leaves text null, which later ends in the parse-failure error.
        val n = result.body

        val text = try
        {
            n?.string()
        }
        catch (e: IOException)
        {
            null
        }

        // デバグ用
        DebugLog.d("response: " + text)

        // responseBodyをclose
        result.body?.close()

        var jobj: JSONObject? = null
        var aagResult: AcookieResponse? = null

        // Only an empty or unreadable body leaves aagResult null. Non-empty text that is not valid
        // JSON still yields an AcookieResponse whose fields are all null.
        if (!text.isNullOrEmpty())
        {
            try
            {
                jobj = JSONObject(text)
            }
            catch (e: JSONException)
            {
            }

            var tempInt: Int?

            // 各フィールドを読み込む
            tempInt = null
            // Each numeric field is read separately, so a missing or non-numeric value nulls only
            // that field. tempInt is reset before each read so that one field's value cannot carry
            // into the next.
            try
            {
                tempInt = jobj?.getInt("response_code")
            }
            catch (e: JSONException)
            {
            }

            val responseCode = tempInt
            val message = parser.readField(jobj, "message")
            tempInt = null
            try
            {
                tempInt = jobj?.getInt("status")
            }
            catch (e: JSONException)
            {
            }

            val status = tempInt

            var tempLong: Long?
            tempLong = null
            try
            {
                tempLong = jobj?.getLong("expire")
            }
            catch (e: JSONException)
            {
            }

            val expire = tempLong
            val acookie = parser.readField(jobj, "acookie")

            var name: String? = null
            var value: String? = null
            var webview: ArrayList<String>? = null
            var WebviewPreId: String? = null

            // acookie is read as text and parsed again as its own JSON object, which holds name,
            // value, webview and pre_id. If that parse fails, all four stay null.
            if (!acookie.isNullOrEmpty())
            {
                var jobjCookie: JSONObject? = null
                try
                {
                    jobjCookie = JSONObject(acookie)
                }
                catch (e: JSONException)
                {
                }

                name = parser.readField(jobjCookie, "name")
                value = parser.readField(jobjCookie, "value")

                val webviewArray = parser.readField(jobjCookie, "webview")

                // webview is likewise text parsed as a JSON array, and each element is stored via
                // toString. An invalid array leaves webview null; an empty array gives an empty
                // list.
                if (!webviewArray.isNullOrEmpty())
                {
                    var jarray: JSONArray? = null
                    try
                    {
                        jarray = JSONArray(webviewArray)
                    }
                    catch (e: JSONException)
                    {
                    }

                    if (jarray != null)
                    {
                        webview = ArrayList()
                        val lengthJson = jarray.length()
                        for (i in 0 until lengthJson)
                        {
                            webview.add(jarray.get(i).toString())
                        }
                    }
                }
                WebviewPreId = parser.readField(jobjCookie, "pre_id")
            }

            aagResult = AcookieResponse(responseCode, message, status, expire, name, value, webview, WebviewPreId)
        }

        // Reached only when the body was empty or unreadable. The HTTP status and message are
        // passed, with -1 and an empty string for the A-Cookie code and message.
        if (aagResult == null)
        {
            Log.w("YJACookieLibrary", "Failed to parse response.")
            caller.onError(null, ACookieError(result.code, result.message, -1, ""))
            return
        }

        // デバグ用
        DebugLog.d("aagCode=" + aagResult.aagCode + ", aagMessage=" + aagResult.aagMessage)

        // A non-200 reply errors even if its code lies in the success range, and the parsed
        // response is still passed along.
        if (result.code != HttpURLConnection.HTTP_OK)
        {
            // HttpStatusが200でなければエラー
            Log.w("YJACookieLibrary", "Failed to http request.")
            caller.onError(aagResult, ACookieError(result.code, result.message, aagResult.aagCode, aagResult.aagMessage))
            return
        }

        // Codes 20000 through 20009 mean success and 20010 through 20019 mean retry; for example,
        // 20012 with HTTP 200 calls onRetry. A null code or any other value falls through to
        // onError.
        val aagCodeInt = aagResult.aagCode

        // レスポンスコードが成功の範囲
        if (aagCodeInt != null && aagCodeInt in 20000..20009)
        {
            caller.onSuccess(aagResult)
            return
        }

        // レスポンスコードが再試行の範囲
        if (aagCodeInt != null && aagCodeInt in 20010..20019)
        {
            caller.onRetry(aagResult)
            return
        }

        // エラーコールバック
        caller.onError(aagResult, ACookieError(result.code, result.message, aagResult.aagCode, aagResult.aagMessage))
    }
}
