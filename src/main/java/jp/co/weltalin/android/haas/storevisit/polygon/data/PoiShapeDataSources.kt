package jp.co.weltalin.android.haas.storevisit.polygon.data

import android.content.Context
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.HttpURLConnection
import java.util.concurrent.TimeUnit
import java.util.zip.GZIPOutputStream
import jp.co.weltalin.android.haas.core.logger.ReflectionLoggerEvent
import jp.co.weltalin.android.haas.core.util.SdkLog
import jp.co.weltalin.android.haas.storevisit.polygon.data.database.PoiShapeInfoTable
import jp.co.weltalin.android.haas.storevisit.polygon.model.EncryptedData
import jp.co.weltalin.android.haas.storevisit.polygon.model.MeshCoord
import jp.co.weltalin.android.haas.storevisit.polygon.model.PoiShapeResponse
import jp.co.weltalin.android.haas.storevisit.polygon.model.PublicKeyData

/**
 * The cache of POI shape files, one per mesh and app. This app's cache lies in its files
 * directory, indexed in its polygon database; the caches of the other apps that carry the SDK are
 * not reachable from here, so for them nothing is found or stored.
 */
internal class LocalPoiShapeDataSource(
    private val context: Context,
    private val prefs: SdkPreferences
) {
    data class TimeInfo(val updateTime: Long, val lastModified: String)

    data class FileLengthInfo(val meshCoord: MeshCoord, val length: Long, val updateTime: Long)

    private val dao by lazy { DBExecutor.getDB(context).getPoiShapeInfoDao() }
    private val directory by lazy { File(context.filesDir, "haas_poi_shape").apply { mkdirs() } }

    private fun isOwn(pkg: String) = pkg == context.packageName

    private fun file(meshCoord: MeshCoord) = File(directory, "${meshCoord.lat}_${meshCoord.lng}.gz")

    fun getTimeInfo(pkg: String, meshCoord: MeshCoord): TimeInfo? {
        if (!isOwn(pkg)) return null
        return dao.findUpdateTime(meshCoord.lat, meshCoord.lng).use { c ->
            if (c.moveToFirst()) TimeInfo(c.getLong(0), c.getString(1)) else null
        }
    }

    fun getData(pkg: String, meshCoord: MeshCoord): ByteArray? =
        if (isOwn(pkg)) runCatching { file(meshCoord).readBytes() }.getOrNull() else null

    fun putData(pkg: String, meshCoord: MeshCoord, data: ByteArray, lastModified: String): Boolean {
        if (!isOwn(pkg)) return false
        return runCatching {
            val file = file(meshCoord)
            file.writeBytes(data)
            dao.insert(
                PoiShapeInfoTable(meshCoord.lat, meshCoord.lng, file.path, System.currentTimeMillis(), lastModified, data.size.toLong())
            )
            true
        }.getOrElse {
            SdkLog.warn(TAG, SdkLog.LOG_DB_ERROR, it)
            false
        }
    }

    fun updateTime(pkg: String, meshCoord: MeshCoord): Boolean =
        isOwn(pkg) && dao.updateTime(meshCoord.lat, meshCoord.lng, System.currentTimeMillis()) > 0

    fun deleteData(pkg: String, meshCoord: MeshCoord): Int {
        if (!isOwn(pkg)) return 0
        file(meshCoord).delete()
        return dao.delete(meshCoord.lat, meshCoord.lng)
    }

    fun getTotalSize(pkg: String): Long =
        if (isOwn(pkg)) dao.totalSize().use { c -> if (c.moveToFirst()) c.getLong(0) else 0L } else 0L

    /** The files last updated before the given time, oldest first. */
    fun getFileLengthInfo(pkg: String, time: Long): List<FileLengthInfo> {
        if (!isOwn(pkg)) return emptyList()
        return dao.findLength(time).use { c ->
            val rows = mutableListOf<FileLengthInfo>()
            while (c.moveToNext()) {
                rows += FileLengthInfo(MeshCoord(c.getString(0), c.getString(1)), c.getLong(2), c.getLong(3))
            }
            rows
        }
    }

    /** True once the day's download volume has reached its limit. */
    fun isExceededTrafficLimit(): Boolean {
        if (System.currentTimeMillis() > prefs.networkTrafficExpiredTime) return false
        return prefs.networkTraffic >= MAX_TRAFFIC
    }

    fun addTraffic(size: Int) {
        val now = System.currentTimeMillis()
        if (now > prefs.networkTrafficExpiredTime) {
            prefs.networkTraffic = 0
            prefs.networkTrafficExpiredTime = now + TimeUnit.DAYS.toMillis(1)
        }
        prefs.networkTraffic = prefs.networkTraffic + size
    }

    private companion object {
        const val TAG = "LocalPoiShapeDataSource"
        const val MAX_TRAFFIC = 10 * 1024 * 1024L
    }
}

/**
 * Fetches the POI shape file of a mesh; a file unchanged since lastModified answers 304.
 */
internal class NetworkPoiShapeDataSource {
    suspend fun getData(meshCoord: MeshCoord, lastModified: String?): PoiShapeResponse? =
        try {
            val response = PoiShapeApi.getPoiShapeAsync(meshCoord.lat, meshCoord.lng, lastModified).await()
            when {
                response.code() == HttpURLConnection.HTTP_NOT_MODIFIED ->
                    PoiShapeResponse(HttpURLConnection.HTTP_NOT_MODIFIED, lastModified ?: "", ByteArray(0))
                response.isSuccessful -> PoiShapeResponse(
                    response.code(),
                    response.headers()["last-modified"] ?: "",
                    response.body()?.bytes() ?: ByteArray(0)
                )
                else -> null
            }
        } catch (t: Throwable) {
            SdkLog.warn(TAG, SdkLog.LOG_REQUEST_FAILED, t)
            null
        }

    companion object {
        private const val TAG = "NetworkPoiShapeDataSource"

        /** A gzipped empty list: the cache entry of a mesh without shapes. */
        val EMPTY_POI_SHAPE_RESPONSE: ByteArray by lazy {
            ByteArrayOutputStream().also { out -> GZIPOutputStream(out).use { it.write("[]".toByteArray()) } }.toByteArray()
        }
    }
}

/**
 * Sends the encrypted predictions as event beacons, at most SEND_LIMIT a day, and fetches the
 * public key that encrypts them.
 */
internal class NetworkPoiResultDataSource(
    private val logger: ReflectionLoggerEvent,
    private val prefs: SdkPreferences
) {
    suspend fun getCertificate(): PublicKeyData? =
        try {
            PublicKeyApi.getKeyAsync().await().takeIf { it.isSuccessful }?.body()
        } catch (t: Throwable) {
            SdkLog.warn(TAG, SdkLog.LOG_REQUEST_FAILED, t)
            null
        }

    fun isExceedSendLimit(): Boolean = prefs.sendCount >= SEND_LIMIT

    fun sendData(encData: EncryptedData): Boolean {
        val sent = logger.doEventBeacon(EVENT_NAME, mapOf("d" to encData.encryptedData, "kv" to encData.keyVersion))
        if (sent) {
            prefs.sendCount = prefs.sendCount + 1
        }
        return sent
    }

    private companion object {
        const val TAG = "NetworkPoiResultDataSource"
        const val EVENT_NAME = "storevisit_polygon"
        const val SEND_LIMIT = 24
    }
}
