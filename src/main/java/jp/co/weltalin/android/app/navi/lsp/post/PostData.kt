/*
 * Holds a POST target URL and ordered form parameters, which callers add through chained append
 * calls and then render as one URL-encoded body string.
 */
package jp.co.weltalin.android.app.navi.lsp.post

import android.net.Uri
import java.io.Serializable

data class PostData @JvmOverloads constructor(
    val postUrl: String,
    private val parameters: LinkedHashMap<String, String> = LinkedHashMap()
) : Serializable {

    companion object

    /**
     * Changes this instance and returns it for chaining. A null or empty key is ignored, a null
     * value is stored as an empty string, and a repeated key overwrites the value but keeps its
     * first position.
     */
    fun append(key: String?, value: String?): PostData {
        if (key.isNullOrEmpty()) {
            return this
        }
        parameters[key] = value ?: ""
        return this
    }

    fun toParameterString(): String? {
        return if (parameters.isEmpty()) {
            null
        } else {
            StringBuilder().run {
                parameters.forEach { kv ->
                    // when two or more parameters
                    if (isNotEmpty()) {
                        append('&')
                    }
                    append(Uri.encode(kv.key))
                    append('=')
                    // Pairs come out in insertion order, with both sides passed through
                    // Uri.encode, so {a: "x y", b: ""} gives a=x%20y&b=.
                    append(Uri.encode(kv.value))
                }
                toString()
            }
        }
    }
}
