/*
 * Supplies POI shape lists for a mesh cell from gzip data cached under the installed Yahoo apps,
 * falling back to the network and caching what it downloads. getData drives the flow: a fresh
 * cached copy is returned first. Otherwise the traffic limit gates a conditional download, its
 * byte count is recorded, and the response is decoded and written back. Each cache write first
 * drops existing copies of the same mesh, then trims the oldest entries toward the size cap.
 */
package jp.co.weltalin.android.haas.storevisit.polygon.data

import android.content.Context

import com.squareup.moshi.Types

import java.io.ByteArrayInputStream
import java.net.HttpURLConnection
import java.nio.charset.Charset
import java.util.zip.GZIPInputStream

import jp.co.weltalin.android.haas.core.util.OBJECT_MAPPER
import jp.co.weltalin.android.haas.core.util.SdkLog
import jp.co.weltalin.android.haas.core.util.getInstalledYahooApps
import jp.co.weltalin.android.haas.storevisit.polygon.model.MeshCoord
import jp.co.weltalin.android.haas.storevisit.polygon.model.PoiShapeData
import jp.co.weltalin.android.haas.storevisit.polygon.model.PoiShapeResponse

internal class PoiShapeRepository(private val context: Context) {
  private val installedYahooApps by lazy {
    getInstalledYahooApps(context)
  }

  private val localDataSource = LocalPoiShapeDataSource(context, SdkPreferences(context))

  private val networkDataSource = NetworkPoiShapeDataSource()

  // Only the first app holding time info for the mesh is consulted; its data is used while still within the TTL.
  private fun getDataLinking(meshCoord: MeshCoord): ByteArray? {
    // Returns null when no app has time info for this mesh.
    val (pkg, timeInfo) = installedYahooApps.firstNotNullOfOrNull { pkg ->
      localDataSource.getTimeInfo(pkg, meshCoord)?.let { pkg to it }
    } ?: return null
    // An entry stays valid for MAX_TTL after its updateTime, so one updated at time T is served
    // until T plus 86,400,000 ms.
    return if (System.currentTimeMillis() < timeInfo.updateTime + MAX_TTL) {
      localDataSource.getData(pkg, meshCoord)
    } else {
      null
    }
  }

  // Stores the data in the first app (in random order) that accepts it.
  private fun putDataLinking(meshCoord: MeshCoord, data: ByteArray, lastModified: String) {
    deleteData(meshCoord)
    deleteDataUntilSizeLimit()
    installedYahooApps.shuffled().firstOrNull { pkg -> localDataSource.putData(pkg, meshCoord, data, lastModified) }
  }

  private fun updateTimeLinking(meshCoord: MeshCoord) {
    installedYahooApps.firstOrNull { pkg -> localDataSource.updateTime(pkg, meshCoord) }
  }

  suspend fun getData(meshCoord: MeshCoord): List<PoiShapeData>? {
    val linkingResult = getDataLinking(meshCoord)
    if (linkingResult != null) {
      return linkingResult.toData()
    }
    // This check runs only after a cache miss, so cached data is still served once the limit is
    // hit.
    if (localDataSource.isExceededTrafficLimit()) {
      SdkLog.debug(TAG, "traffic has exceeded.")
      return null
    }
    val networkResult = fetchFromNetwork(meshCoord) ?: return null
    return decodeAndCache(meshCoord, networkResult)
  }

  // Decompresses gzip data and parses it; returns null on any failure.
  private fun ByteArray.toData(): List<PoiShapeData>? = runCatching {
    GZIPInputStream(ByteArrayInputStream(this)).use { stream ->
      POI_SHAPE_ADAPTER.fromJson(String(stream.readBytes(), Charset.defaultCharset()))
    }
  }.getOrNull()

  private suspend fun fetchFromNetwork(meshCoord: MeshCoord): PoiShapeResponse? {
    // The If-Modified-Since value comes from the last app in list order that has time info, while
    // getDataLinking reads from the first such app.
    val lastModifiedTime = installedYahooApps.mapNotNull { pkg ->
      localDataSource.getTimeInfo(pkg, meshCoord)
    }.lastOrNull()?.lastModified
    val response = networkDataSource.getData(meshCoord, lastModifiedTime) ?: return null
    // Counts the still-compressed body size toward the traffic limit, before any decoding.
    localDataSource.addTraffic(response.bytes.size)
    return response
  }

  private fun decodeAndCache(
    meshCoord: MeshCoord,
    response: PoiShapeResponse
  ): List<PoiShapeData>? {
    val (code, lastModified, rawBody) = response
    val data = rawBody.toData()
    // The branches are tested in order. A body that fails to decode caches the empty-response
    // placeholder and returns an empty list, whatever the status code.
    return when {
      data == null -> {
        putDataLinking(meshCoord, NetworkPoiShapeDataSource.EMPTY_POI_SHAPE_RESPONSE, lastModified)
        emptyList()
      }
      // Not modified: refresh the cached entry's time and serve the cached data.
      code == HttpURLConnection.HTTP_NOT_MODIFIED -> {
        updateTimeLinking(meshCoord)
        getDataLinking(meshCoord)?.toData()
      }
      else -> {
        putDataLinking(meshCoord, rawBody, lastModified)
        data
      }
    }
  }

  /**
   * Gathers every app's entries and sorts them oldest first by updateTime, so trimming removes the
   * stalest meshes first.
   */
  private fun getFileLengthInfo() =
    installedYahooApps.map { pkg ->
      localDataSource.getFileLengthInfo(pkg, Long.MAX_VALUE)
    }.flatten().sortedBy { it.updateTime }

  /**
   * Removes the mesh from every app and sums the per-app counts, so a result above zero means
   * something was actually deleted.
   */
  private fun deleteData(meshCoord: MeshCoord) = installedYahooApps
    .map { pkg -> localDataSource.deleteData(pkg, meshCoord) }
    .sum()

  private fun getTotalSize() = installedYahooApps.map { pkg -> localDataSource.getTotalSize(pkg) }.sum()

  // Deletes the oldest entries until the total cache size is within MAX_CACHE_SIZE.
  private fun deleteDataUntilSizeLimit() {
    // For example, with 6 MiB stored and the 5 MiB cap, 1 MiB must go. Deleting the oldest entries
    // of 600 KB and then 500 KB drives the target to minus 100 KB, and the loop stops.
    val size = getTotalSize() - MAX_CACHE_SIZE
    if (size > 0) {
      var deleteTargetSize = size
      for (fileInfo in getFileLengthInfo()) {
        // A mesh listed under several apps is deleted everywhere on its first visit. Later visits
        // return 0, so its length is not subtracted twice.
        if (deleteData(fileInfo.meshCoord) > 0) {
          deleteTargetSize -= fileInfo.length
          if (deleteTargetSize <= 0) {
            break
          }
        }
      }
    }
  }

  internal companion object {
    private const val TAG = "PoiShapeRepository"
    /**
     * Cap of 5,242,880 bytes summed across all apps.
     */
    private const val MAX_CACHE_SIZE = 5 * 1024 * 1024L
    private const val MAX_TTL = 24 * 60 * 60 * 1000L
    private val POI_SHAPE_ADAPTER by lazy {
      OBJECT_MAPPER.adapter<List<PoiShapeData>>(Types.newParameterizedType(List::class.java, PoiShapeData::class.java))
    }
  }
}
