package jp.co.weltalin.storevisit.extention

import android.util.Base64
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

/** The pieces joined again in order. */
fun List<String>.concat(): String = joinToString("")

/** The text gzipped and then Base64-encoded (URL-safe, one line). */
fun String.gzipBase64(): String {
    val bytes = ByteArrayOutputStream().also { out ->
        GZIPOutputStream(out).use { it.write(toByteArray(Charsets.UTF_8)) }
    }.toByteArray()
    return Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_WRAP)
}

/** The text that gzipBase64 made this from. */
fun String.ungzipBase64(): String {
    val bytes = Base64.decode(this, Base64.URL_SAFE or Base64.NO_WRAP)
    return GZIPInputStream(ByteArrayInputStream(bytes)).use { String(it.readBytes(), Charsets.UTF_8) }
}
