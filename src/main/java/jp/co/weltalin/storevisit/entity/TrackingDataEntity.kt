package jp.co.weltalin.storevisit.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import jp.co.weltalin.storevisit.moment.common.entity.Point

/**
 * The store-visit data that the SDK sends: the points that stand for the moments of one period.
 */
data class TrackingDataEntity(
    val version: Int,
    val sdkVersion: String,
    val points: List<Point>
)

object TrackingDataJsonAdapter {
    private val moshi: Moshi by lazy { Moshi.Builder().add(KotlinJsonAdapterFactory()).build() }

    @JvmStatic
    fun getTrackingDataAdapter(): JsonAdapter<TrackingDataEntity> = moshi.adapter(TrackingDataEntity::class.java)
}

/**
 * Rejects tracking data that can't be sent: no points, or points without a uuid or time.
 */
object Validator {
    @JvmStatic
    fun validate(entity: TrackingDataEntity) {
        require(entity.version > 0) { "invalid version: ${entity.version}" }
        require(entity.points.isNotEmpty()) { "no points" }
        entity.points.forEach { point ->
            require(point.uuid.isNotEmpty()) { "point without uuid" }
            require(point.timestamp > 0) { "point without time" }
        }
    }
}
