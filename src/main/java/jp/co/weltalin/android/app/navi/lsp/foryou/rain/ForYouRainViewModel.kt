/*
 * Builds the single content item for the rain card from two lookups run concurrently on the IO
 * dispatcher. The weather radar summary supplies the subtitle and message, and a static rain map
 * URL supplies the background image. refresh awaits both and hands a one-element list to
 * publishData. Each call to refresh cancels the previous refresh job, so that job skips its
 * publishData if it is still awaiting. Its async loads belong to viewModelScope and keep running.
 */
package jp.co.weltalin.android.app.navi.lsp.foryou.rain

import android.graphics.Point
import androidx.lifecycle.viewModelScope
import jp.co.weltalin.android.app.navi.lsp.foryou.ForYouSliderViewModel
import jp.co.weltalin.android.app.navi.lsp.models.StaticMapModel
import jp.co.weltalin.android.app.navi.lsp.models.WeatherRadarModel
import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates
import jp.co.weltalin.android.app.navi.lsp.models.entities.weatherradar.WeatherRadarSummaryEntity
import jp.co.weltalin.android.app.navi.lsp.utils.ResourceUtils
import jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils
import jp.co.weltalin.android.apps.map.R
import app.foryou.model.ContentItem
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * ForyouRainViewModel
 */
class ForYouRainViewModel(
    private val weatherRadarModel: WeatherRadarModel = WeatherRadarModel(),
    private val staticMapModel: StaticMapModel = StaticMapModel()
) : ForYouSliderViewModel() {

    companion object {
        /**
         * Zoom level sent with every static rain map request.
         */
        private const val INITIAL_ZOOM = 12
    }

    /**
     * Job of the latest refresh; it is replaced on each call after the old one is cancelled.
     */
    private var refreshJob: Job? = null

    init {
        // Title and icon are posted, so they are delivered later on the main thread; the two
        // colors below use setValue, which requires the main thread.
        textData.postValue(ResourceUtils.getString(R.string.for_you_rain_title))
        countData.postValue(R.drawable.rain_cloud_radar)

        progressData.setValue(R.color.surface_limited_foryou_raincloud_ui2021_start)
        valueData.setValue(R.color.surface_limited_foryou_raincloud_ui2021_end)
    }

    /**
     * 背景用の画像を非同期で読み込みます。
     * @param coordinates 表示する座標
     * @param width 読み込む画像の幅
     * @param height 読み込む画像の高さ
     */
    fun loadBackgroundUrlAsync(
        coordinates: Coordinates, width: Int, height: Int
    ): Deferred<String?> =
        viewModelScope.async(Dispatchers.IO) {
            // Any exception from the request yields null, so a failed map lookup leaves imageUrl
            // null instead of failing refresh.
            runCatching {
                // width and height arrive in pixels and are converted with ScreenUtils.pxToDp
                // before the request.
                staticMapModel.getRainMapUrlCoroutine(
                    coordinates, Point(ScreenUtils.pxToDp(width), ScreenUtils.pxToDp(height)),
                    INITIAL_ZOOM, false
                )
            }.getOrNull()
        }

    fun loadWeatherRadarSummaryAsync(coordinates: Coordinates): Deferred<WeatherRadarSummaryEntity?> =
        viewModelScope.async(Dispatchers.IO) {
            runCatching {
                // Only the first feature's summary is used. A null response, an empty feature
                // list, a missing property at any step or a thrown exception each give null.
                weatherRadarModel.getWeatherRadar(coordinates)?.features?.firstOrNull()?.properties?.summary
            }.getOrNull()
        }

    /**
     * 背景画像とテキストを更新します。
     * @param coordinates 表示する座標
     * @param bgWidth 背景画像の幅
     * @param bgHeight 背景画像の高さ
     */
    fun refresh(coordinates: Coordinates, bgWidth: Int, bgHeight: Int): Job =
        viewModelScope.launch {
            // Both loads are started before either await, so they run in parallel; waiting on the
            // weather first does not delay the map request.
            val curWeatherDeferred: Deferred<WeatherRadarSummaryEntity?> =
                loadWeatherRadarSummaryAsync(coordinates)
            val bgImageDeferred: Deferred<String?> =
                loadBackgroundUrlAsync(coordinates, bgWidth, bgHeight)

            val weatherSummary: WeatherRadarSummaryEntity? = curWeatherDeferred.await()
            // The subtitle falls back to the no-data string when there is no summary or it has no
            // local time. In that case the message stays null.
            val (subtitle, message) = Pair(
                weatherSummary?.now?.localDateTime?.let { dateTime ->
                    ResourceUtils.getFormattedString(
                        R.string.for_you_rain_subtitle_format,
                        dateTime.hour,
                        dateTime.minute
                    )
                } ?: ResourceUtils.getString(R.string.for_you_common_no_data),
                weatherSummary?.message
            )

            // The map URL may still be null here; the item is published with or without an image.
            val imageUrl = bgImageDeferred.await()

            publishData(
                listOf(
                    ContentItem(
                        subtitle = subtitle,
                        content = message,
                        imageUrl = imageUrl,
                        background = R.drawable.bg_for_you_card_rain,
                        showShadow = true,
                        subTextColor = R.color.text_common_invert_ui2021
                    )
                )
            )
        }.also { job ->
            refreshJob?.cancel()
            // The cancel runs after the new job has been launched, so only the older job is
            // stopped.
            refreshJob = job
        }
}
