package jp.co.weltalin.android.app.navi.lsp.utils

import jp.co.weltalin.android.app.navi.lsp.consts.ApiKeys

/**
 * Signs a history request: HMAC-SHA256, keyed with the app's client key, over the expiry and the
 * request parameters in key order ("expire:key1=value1&key2=value2..."), as lowercase hex.
 */
object SignatureUtils {

    @JvmStatic
    fun createSignature(params: Map<String, String>, expire: String?): String {
        val canonical = params.toSortedMap()
            .filterKeys { it != "signature" }
            .entries
            .joinToString("&") { (key, value) -> "$key=$value" }
        val mac = HashUtils.hmacSha256("$expire:$canonical", ApiKeys.clientKey) ?: return ""
        return mac.joinToString("") { "%02x".format(it) }
    }
}
