/*
 * Guesses whether a buffer holds text by reading at most sixteen UTF-8 code points from a copy of
 * its first 64 bytes, so the buffer itself is not consumed.
 */
package text

import java.io.EOFException
import okio.Buffer

internal fun Buffer.isProbablyUtf8(): Boolean {
    try {
        val prefix = Buffer()
        val byteCount = size.coerceAtMost(64L)
        copyTo(prefix, 0L, byteCount)
        for (i in 0 until 16) {
            if (prefix.exhausted()) {
                return true // EOF
            }
            val codePoint = prefix.readUtf8CodePoint()
            // Non-whitespace control characters such as NUL mean binary, while tab and newline
            // pass.
            if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                return false
            }
        }
        return true
    } catch (e: EOFException) {
        // A multi-byte code point cut off at the 64-byte limit ends up here and counts as not
        // text.
        return false
    }
}
