/*
 * Stores PME data as files in a per-environment directory under the configured cache root, created
 * when the cache is built. Files are written under unique names, listed in name order, read back
 * as text and can be cleared together.
 */
package app.promoted.pme

import com.mapbox.promoted.pme.PMELogger
import com.mapbox.promoted.pme.model.PMEConfig
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.util.UUID

class PmeFileCache(config: PMEConfig) {
    private val cacheDir = File(config.cacheRootDir, "mapbox.promoted.pme." + config.env)

    init {
        ensureDirectory()
    }

    private fun ensureDirectory() {
        PMELogger.debug("cache dir:${cacheDir.absolutePath}")
        cacheDir.mkdirs()
    }

    fun clear() {
        listFiles().forEach { it.delete() }
    }

    fun listFiles(): List<File> {
        // Files are sorted by path; a null listing, such as for a missing directory, gives an
        // empty list.
        return cacheDir.listFiles()?.sorted() ?: listOf()
    }

    fun readText(file: File): String? {
        // Line breaks are lost because lines are joined with no separator, and any failure returns
        // null.
        return runCatching {
            FileReader(file).use { reader ->
                reader.readLines().joinToString("")
            }
        }
            .getOrElse { null }
    }

    /**
     * Write to cache file
     * @param data cache data
     * @return cache file
     */
    @Suppress("BlockingMethodInNonBlockingContext")
    fun writeFile(data: ByteArray?): File? {
        return try {
            if (data == null) null
            else {
                val uuid = UUID.randomUUID().toString()
                // The random UUID keeps names distinct even if two writes get the same nanoTime
                // value.
                val fileName = "${System.nanoTime()}_$uuid"
                val file = File(cacheDir, fileName)
                file.createNewFile()
                file.writeBytes(data)
                file
            }
        } catch (exception: IOException) {
            PMELogger.error(exception)
            null
        }
    }
}
