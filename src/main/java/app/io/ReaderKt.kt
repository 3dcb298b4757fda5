/*
 * Reads a Reader's content in two ways. One copies chunks into a Writer, which readText collects
 * into a String. The other yields lines from a buffered sequence, which forEachLine consumes and
 * readLines collects.
 */
package app.io

import java.io.BufferedReader
import java.io.Reader
import java.io.StringWriter
import java.io.Writer

fun Reader.copyTo(out: Writer, bufferSize: Int = DEFAULT_BUFFER_SIZE): Long {
    var charsCopied: Long = 0
    val buffer = CharArray(bufferSize)
    var chars = read(buffer)
    // A return of -1 ends the loop at end of stream.
    while (chars >= 0) {
        out.write(buffer, 0, chars)
        charsCopied += chars
        chars = read(buffer)
    }
    return charsCopied
}

fun Reader.forEachLine(action: (String) -> Unit) {
    // use closes the buffered reader, and with it this Reader.
    this.buffered().use { it.lineSequence().forEach(action) }
}

/**
 * constrainOnce makes a second iteration throw.
 */
fun BufferedReader.lineSequence(): Sequence<String> = LinesSequence(this).constrainOnce()
fun Reader.readLines(): List<String> {
    val result = ArrayList<String>()
    forEachLine { result.add(it) }
    return result
}

fun Reader.readText(): String {
    val buffer = StringWriter()
    copyTo(buffer)
    return buffer.toString()
}
