/*
 * Reads the login access token and its expiry state through reflection. Each method calls a static
 * getInstance on a login class, then invokes a method that takes a Context on the returned object.
 * Reflective failures are swallowed, giving null for the token and false for expiry.
 */
package app.cookie

import android.content.Context
import app.cookie2.DebugLog
import app.cookie2.LoginAccessToken
import jp.co.weltalin.yconnect.AppLoginExplicit
import jp.co.weltalin.yconnect.YJLoginManager
import kotlin.reflect.KClass

/**
 * ログイン状態を取得するクラス
 */
class LoginTokenReader : LoginAccessToken
{
    /**
     * ログインのアクセストークンを取得する
     *
     */
    override fun getAccessToken(context: Context): String?
    {
        var results: String? = null

        var yJLoginManager: KClass<*>? = null

        try
        {
            yJLoginManager = AppLoginExplicit::class.java.kotlin
            val getInstanceMethod = yJLoginManager.java.getMethod("getInstance")
            // getInstance is static, so it is invoked with a null receiver.
            val inIns = getInstanceMethod.invoke(null)
            // アクセストークン取得
            val aTokenMethod = inIns.javaClass
                    .getMethod("getAccessToken", Context::class.java)
            // The method is looked up on the runtime class of the returned instance, not on the
            // class literal above.
            results = aTokenMethod.invoke(inIns, context) as String?
        }
        catch (e: ReflectiveOperationException)
        {
            DebugLog.d("Failed to get accessToken")
        }

        return results
    }

    /**
     * ログインのアクセストークンの期限を確認する
     *
     */
    override fun isAccessTokenExpired(context: Context): Boolean
    {
        // false is also the result when reflection fails, so a failure reads as an unexpired
        // token.
        var results = false
        var yJLoginManager: KClass<*>? = null

        try
        {
            yJLoginManager = YJLoginManager::class.java.kotlin
            val getInstanceMethod = yJLoginManager.java.getMethod("getInstance")
            val inIns = getInstanceMethod.invoke(null)
            // 期限を確認
            val tExpireMethod = inIns.javaClass
                    .getMethod("isAccessTokenExpired", Context::class.java)
            results = tExpireMethod.invoke(inIns, context) as Boolean
        }
        catch (e: ReflectiveOperationException)
        {
            DebugLog.d("Failed to get token expire")
        }

        return results
    }
}
