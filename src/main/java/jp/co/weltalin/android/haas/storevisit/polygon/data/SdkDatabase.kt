package jp.co.weltalin.android.haas.storevisit.polygon.data

import androidx.room.RoomDatabase
import jp.co.weltalin.android.haas.storevisit.polygon.data.database.PoiShapeInfoDao

/**
 * The polygon database of the SDK (its Room implementation is SdkDatabase_Impl): the locations
 * waiting for a prediction, and the index of the cached POI shape files.
 */
abstract class SdkDatabase : RoomDatabase() {
    abstract fun getGpsDao(): GpsDao
    abstract fun getPoiShapeInfoDao(): PoiShapeInfoDao
}
