/*
 * Converts place-search results into a GeoJSON FeatureCollection for the anti-crime marker layer,
 * and registers marker icons with the map style along the way. Each result becomes a point feature
 * that carries an "icon" image id and its gid, and results without coordinates are skipped. The
 * icon comes from the result's icon name, and a separate new-style icon is used when the crime's
 * post date falls within the last 24 hours.
 */
package jp.co.weltalin.android.app.navi.lsp.map.markers.anticrime

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Point
import com.mapbox.maps.Style
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import jp.co.weltalin.android.app.navi.lsp.consts.CrimeIcons
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.CrimeEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity

/**
 * 検索APIレスポンスをFeatureCollectionに変換
 */
object AntiCrimeFeatures {
    /**
     * [poiResult]から地図に渡すFeatureに変換
     */
    private fun createFeature(context: Context, poiResult: PoiResultEntity, style: Style): Feature? {
        // A result without latitude or longitude gets no feature and is left out by
        // toFeatureCollection.
        val lat = poiResult.coordinates?.lat ?: return null
        val lon = poiResult.coordinates?.lon ?: return null
        val resId = getIconId(poiResult.iconName, poiResult.crimeEntity)
        val iconId = CrimeIcons.toAppTag(resId)
        // Each icon id is registered with the style once, and later features reuse it. Without an
        // icon (resource id 0), the feature is still created without an image.
        if (resId != 0 && style.getStyleImage(iconId) == null) {
            ContextCompat.getDrawable(context, resId)?.let { drawable ->
                style.addImage(iconId, drawable.toBitmap())
            }
        }
        // fromLngLat takes longitude first. AntiCrimeLayer reads "icon" as the image name, and
        // AntiCrimeSource.findEntity reads "gid" to map a tap back to its result.
        return Feature.fromGeometry(Point.fromLngLat(lon.toDouble(), lat.toDouble())).also {
            it.addStringProperty("icon", iconId)
            it.addStringProperty("gid", poiResult.gid)
        }
    }

    /**
     * @param iconName アイコン種別
     * @param crime 防犯情報エンティティ
     * @return アイコンのリソースIDを返す
     */
    private fun getIconId(iconName: String?, crime: CrimeEntity?): Int {
        // Returns 0, meaning no icon, when either the icon name or the crime entity is absent.
        return if (iconName.isNullOrEmpty() || crime == null) {
            0
        } else if (isRegistStartDateRecent(crime.postdate)) {
            CrimeIcons.getCrimeNewIconResId(iconName)
        } else {
            CrimeIcons.getCrimeIconResId(iconName)
        }
    }

    /**
     * @param registStartDate 日付文字列（yyyy-MM-dd'T'HH:mm）
     * @return 現在日時と比較して過去一日の間なら true
     */
    private fun isRegistStartDateRecent(registStartDate: String?): Boolean {
        if (registStartDate.isNullOrEmpty()) {
            return false
        }
        val checkDate = Calendar.getInstance()
        val today = Calendar.getInstance()
        try {
            // The date is parsed in the device's default time zone; text that does not match the
            // pattern throws ParseException and counts as not recent.
            val s = SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.JAPAN)
            checkDate.time = s.parse(registStartDate)
        } catch (e: ParseException) {
            return false
        }
        // Adding 24 hours rolls into the next day on the lenient Calendar and marks the end of the
        // recent window. For example, a post at 10:00 stays recent until 10:00 the next day.
        checkDate[Calendar.HOUR_OF_DAY] = checkDate[Calendar.HOUR_OF_DAY] + 24
        // Seconds and milliseconds of now are dropped to match the minute precision of the parsed
        // date. At 10:00:45 the next day the check sees 10:00, which equals the end and returns
        // true; at 10:01 it returns false.
        today.clear(Calendar.SECOND)
        today.clear(Calendar.MILLISECOND)
        return today.compareTo(checkDate) <= 0
    }

    /**
     * 複数の[entities]からFeatureCollectionを生成
     */
    fun toFeatureCollection(context: Context, entities: List<PoiResultEntity>, style: Style): FeatureCollection {
        val features = ArrayList<Feature>()
        // Feature order follows the input list, and the layer draws symbols in source order.
        entities.forEach { entity ->
            createFeature(context, entity, style)?.let { features.add(it) }
        }
        return FeatureCollection.fromFeatures(features)
    }
}
