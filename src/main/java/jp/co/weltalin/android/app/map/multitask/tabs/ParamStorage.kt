/*
 * Persists the tab list as JSON in a file named params, and each tab's bitmap in a file named
 * after its tab id, all inside the app's external files subdirectory tabs. Every read and write
 * passes through the SecretKeyManager stream wrappers. loadAsync and saveTabs both call
 * deleteStaleFiles, so files for tabs no longer in the list are removed, and a null or empty list
 * clears the whole directory.
 */
package jp.co.weltalin.android.app.map.multitask.tabs

import android.content.Context
import android.graphics.Bitmap
import com.google.gson.Gson
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2
import jp.co.weltalin.android.securedpreferences.SecretKeyManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.OutputStreamWriter

class ParamStorage(context: Context, private val gson: Gson) {
    /**
     * Resolved once on first use. It is null when external storage is unavailable, and every
     * method then does nothing or returns null.
     */
    val directory: File? by lazy {
        context.getExternalFilesDir("tabs")
    }

    /**
     * Deletes every file whose name is not a tab id, except "params". Null or empty tabs remove
     * the whole directory.
     */
    fun deleteStaleFiles(tabs: Tabs?) {
        val files = directory ?: return
        if (!files.isDirectory) {
            return
        }
        tabs?.takeIf { it.tabs.isNotEmpty() }?.let {
            val ids = it.tabs.map { tab->tab.id }
            // listFiles returns null on an I/O error, and then nothing is deleted.
            files.listFiles()?.forEach {
                if (!ids.contains(it.name) && it.name != "params") {
                    it.delete()
                }
            }
            return
        }
        files.deleteRecursively()
    }

    fun deleteFile(id: String) {
        getFile(id)?.delete()
    }

    /**
     * With forSave, missing parent directories are created and the File is returned whether or not
     * it exists. Without it, the result is null unless a regular file already exists at path.
     */
    fun getFile(path: String, forSave: Boolean = false): File? {
        val root = directory ?: return null
        val file = File(root, path)
        if (forSave) {
            if (file.parentFile?.isDirectory != true) {
                file.parentFile?.mkdirs()
            }
        } else if (!file.isFile) {
            return null
        }
        return file
    }

    /**
     * Reads go through SecretKeyManager.wrapInputStream, as openOutputStream writes do, so the two must stay
     * paired (wrapOutputStream).
     */
    fun openInputStream(path: String): InputStream? =
        getFile(path)?.let { FileInputStream(it) }?.let { SecretKeyManager.wrapInputStream(it) }

    /**
     * use closes the stream even on failure. Any error, such as malformed JSON, is logged and
     * turns into null.
     */
    fun readTabs(inputStream: InputStream): Tabs? {
        return try {
            BufferedReader(InputStreamReader(inputStream)).use {
                gson.fromJson(it, Tabs::class.java)
            }
        } catch (t: Throwable) {
            AppLogger2.logInfo("Tab load failed:${t.message}")
            null
        }
    }

    /**
     * Runs on Dispatchers.Default. A missing params file yields null, and the stale-file sweep
     * then runs with that null and wipes the directory.
     */
    fun loadAsync(scope: CoroutineScope): Deferred<Tabs?> = scope.async(Dispatchers.Default) {
        val start = System.currentTimeMillis()
        return@async openInputStream("params")?.let {
            readTabs(it)
        }.also { tabs ->
            deleteStaleFiles(tabs)
            AppLogger2.logDebug("Tab loaded(tabs = ${tabs?.tabs?.size}) in ${System.currentTimeMillis() - start}ms")
        }
    }

    @Throws(FileNotFoundException::class)
    fun openOutputStream(path: String): OutputStream? =
        getFile(path, true)?.let { FileOutputStream(it) }?.let { SecretKeyManager.wrapOutputStream(it) }

    /**
     * The sweep runs before the empty check, so saving zero tabs deletes the directory and writes
     * no params file. Write errors are only logged.
     */
    fun saveTabs(tabs: Tabs) {
        deleteStaleFiles(tabs)
        if (tabs.tabs.isEmpty()) {
            return
        }
        try {
            OutputStreamWriter(openOutputStream("params")).use {
                gson.toJson(tabs, it)
            }
        } catch (t: Throwable) {
            AppLogger2.logInfo("Tab save param failed: $t")
        }
    }

    fun saveImage(tab: Tab, bitmap: Bitmap?) {
        // Any old image is deleted first, so a null bitmap leaves the tab with no image file.
        val file = getFile(tab.id, true) ?: return
        file.delete()
        if (bitmap == null) {
            return
        }
        try {
            // Written at quality 100 through the same wrapper as params. imageVersion is bumped
            // only when the write returns without throwing.
            openOutputStream(tab.id)?.use {
                bitmap.compress(format, 100, it)
            }
            tab.updateImageVersion()
        } catch (t: Throwable) {
            AppLogger2.logInfo("Tab save image failed:${t.message}")
        }
    }
}
