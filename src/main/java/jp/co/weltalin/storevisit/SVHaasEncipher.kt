/*
 * Converts a TrackingDataEntity to and from a list of strings of at most 300 characters. encipher
 * validates the entity, serializes it to JSON with a Moshi adapter, passes the JSON through
 * gzipBase64 and slices the result. decrypt goes the other way: it concatenates the pieces,
 * applies ungzipBase64, parses and validates. Any failure is rethrown as SVEncipherError wrapping
 * the cause. When no adapter is passed, both directions use
 * TrackingDataJsonAdapter.getTrackingDataAdapter().
 */
package jp.co.weltalin.storevisit

import com.squareup.moshi.JsonAdapter

import jp.co.weltalin.storevisit.entity.TrackingDataEntity
import jp.co.weltalin.storevisit.entity.TrackingDataJsonAdapter
import jp.co.weltalin.storevisit.entity.Validator
import jp.co.weltalin.storevisit.extention.concat
import jp.co.weltalin.storevisit.extention.gzipBase64
import jp.co.weltalin.storevisit.extention.ungzipBase64

/**
 * TrackingDataEntityと分割された文字列との相互変換
 */
object SVHaasEncipher {

    /**
     * 分割された暗号文を複合し、TrackingDataEntityに復元する
     *
     * @throws SVEncipherError 復元に失敗した場合
     */
    fun decrypt(
        input: List<String>,
        trackingDataAdapter: JsonAdapter<TrackingDataEntity>? = null
    ): TrackingDataEntity {
        try {
            // The pieces are combined with concat before decoding, so they are expected in the
            // order encipher produced them.
            val concat = input.concat()
            val string = concat.ungzipBase64()
            val adapter = trackingDataAdapter ?: TrackingDataJsonAdapter.getTrackingDataAdapter()
            // A null parse result also becomes an SVEncipherError, which the catch below wraps
            // again.
            val dataEntity = adapter.fromJson(string) ?: throw SVEncipherError()
            Validator.validate(dataEntity)
            return dataEntity
        } catch (error: Throwable) {
            throw SVEncipherError(error)
        }
    }
    /**
     * TrackingDataEntityを暗号化し300文字ごとに分割する
     */
    fun encipher(
        input: TrackingDataEntity,
        trackingDataAdapter: JsonAdapter<TrackingDataEntity>? = null
    ): List<String> {
        try {
            Validator.validate(input)
            val adapter = trackingDataAdapter ?: TrackingDataJsonAdapter.getTrackingDataAdapter()
            val json = adapter.toJson(input)
            val string = json.gzipBase64()
            // 300文字ごとに分割する
            val chunkCount: Int = (string.length - 1) / 300
            return (0..chunkCount).map {
                val start = it * 300
                // minOf keeps the last chunk's end inside the string.
                val end = minOf(start + 300, string.length)
                string.substring(start, end)
            }
        } catch (error: Throwable) {
            throw SVEncipherError(error)
        }
    }
}
