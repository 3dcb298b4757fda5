package jp.co.weltalin.android.haas.storevisit.polygon.data.database

import android.database.Cursor

/** One cached POI shape file of a mesh: where it lies, its size and its freshness. */
data class PoiShapeInfoTable(
    val lat: String,
    val lng: String,
    val path: String,
    val updateTime: Long,
    val lastModified: String,
    val length: Long
)

/**
 * The index of the cached POI shape files; the queries answer cursors, as the files are shared
 * with the other apps that carry the SDK.
 */
interface PoiShapeInfoDao {
    fun delete(lat: String, lng: String): Int
    fun deleteAll(): Int
    fun find(lat: String, lng: String): Cursor
    fun findAll(): Cursor
    fun findLength(time: Long): Cursor
    fun findPath(lat: String, lng: String): Cursor
    fun findUpdateTime(lat: String, lng: String): Cursor
    fun insert(poiShapeInfoTable: PoiShapeInfoTable): Long
    fun totalSize(): Cursor
    fun updateLength(lat: String, lng: String, length: Long): Int
    fun updateTime(lat: String, lng: String, time: Long): Int
}
