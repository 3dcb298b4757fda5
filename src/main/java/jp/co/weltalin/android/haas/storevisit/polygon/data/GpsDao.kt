/*
 * Room DAO for gps_table, where a null send_time marks a row as not yet sent. find returns up to
 * limit unsent rows and findAll returns all of them. deleteAll removes only unsent rows and
 * returns how many it deleted.
 */
package jp.co.weltalin.android.haas.storevisit.polygon.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface GpsDao {

    @Insert
    suspend fun insert(entity: GpsTable): Long

    @Delete
    fun delete(table: GpsTable)

    @Query("DELETE FROM gps_table WHERE id = :id")
    fun delete(id: Long)

    @Query("DELETE FROM gps_table WHERE send_time is null")
    fun deleteAll(): Int

    @Query("SELECT * FROM gps_table WHERE send_time is null LIMIT :limit") // 前回の送信時刻が未記録ということは、未送信というフラグとみなす
    suspend fun find(limit: Int): List<GpsTable>

    @Query("SELECT * FROM gps_table WHERE send_time is null") // 前回の送信時刻が未記録ということは、未送信というフラグとみなす
    suspend fun findAll(): List<GpsTable>

    @Update
    suspend fun updateAll(vararg entity: GpsTable)
}
