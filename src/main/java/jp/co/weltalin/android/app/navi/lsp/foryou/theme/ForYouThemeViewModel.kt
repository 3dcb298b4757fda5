/*
 * Supplies the theme card content. init puts the icon, title and gradient colours into the
 * inherited LiveData fields. refreshThemeMaps encodes the current place as a geohash and requests
 * up to 10 theme maps on the io scheduler. On the main thread it keeps the first 5 and publishes
 * them as ContentItems. The kept entities are stored in themeMaps, so ThemeSelectionObserver can
 * map a card position back to its entity. A failed request or a missing list publishes an empty
 * list.
 */
package jp.co.weltalin.android.app.navi.lsp.foryou.theme

import jp.co.weltalin.android.app.navi.lsp.foryou.ForYouSliderViewModel
import jp.co.weltalin.android.app.navi.lsp.massthememap.MassThemeMapEntity
import jp.co.weltalin.android.app.navi.lsp.models.MassThemeMapModel
import jp.co.weltalin.android.app.navi.lsp.utils.GeoHashUtils
import jp.co.weltalin.android.app.navi.lsp.utils.ResourceUtils
import jp.co.weltalin.android.apps.map.R
import rx.android.schedulers.AndroidSchedulers
import app.foryou.model.ContentItem
import rx.schedulers.Schedulers

/**
 * テーマCard用のViewModelです。
 * [ForYouSliderViewModel]を継承しています。
 */
class ForYouThemeViewModel : ForYouSliderViewModel() {

    init {
        // countData receives the icon drawable and textData the title; progressData and valueData
        // receive the start and end colours of the gradation.
        countData.setValue(R.drawable.icon_for_you_theme)
        textData.setValue(ResourceUtils.getString(R.string.for_you_theme_title))
        progressData.setValue(R.color.surface_limited_foryou_thememap_gradation_ui2021_start)
        valueData.setValue(R.color.surface_limited_foryou_thememap_gradation_ui2021_end)
    }

    /**
     * Holds exactly the list last published, in card order, so card index i corresponds to
     * themeMaps[i].
     */
    private var themeMaps: List<MassThemeMapEntity> = emptyList()

    companion object

    /**
     * テーマCardを初期化して公開します。
     * テーマCardに表示するサブタイトルや画像URLを設定しています。
     */
    private fun publishThemeCards(maps: List<MassThemeMapEntity>) {
        // Stored before publishData so that the entity list matches the published items index for
        // index.
        themeMaps = maps

        val items = maps.map { entity ->
            ContentItem(
                subtitle = entity.name,
                imageUrl = entity.thumbnailImageUrl,
                background = R.drawable.bg_for_you_card_theme,
                showGradation = true,
                textColor = R.color.text_common_invert_ui2021,
            )
        }
        publishData(items)
    }

    /**
     * テーママップリストを取得します。
     */
    fun getThemeMaps(): List<MassThemeMapEntity> = themeMaps

    /**
     * データがない場合に表示するCardを返します。
     */
    override fun getSelectedItem(): ContentItem {
        // This placeholder card has no imageUrl, unlike the cards built in publishThemeCards.
        return ContentItem(
            subtitle = ResourceUtils.getString(R.string.for_you_common_no_data),
            background = R.drawable.bg_for_you_card_theme,
            showGradation = true,
            textColor = R.color.text_common_invert_ui2021,
        )
    }

    /**
     * テーママップを再取得して表示を更新します。
     */
    fun refreshThemeMaps() {
        // Without a place, nothing is requested or published.
        val placeInfo = placeInfo ?: return
        val geoHash = GeoHashUtils.encode(
            placeInfo.lat,
            placeInfo.lng,
            7,
        )

        val model = MassThemeMapModel()
        // Requests 10 and keeps at most 5. If 10 come back, 5 cards are shown; if 3 come back, 3
        // are shown. A null themeMaps becomes an empty list, and so does an error.
        model.getForYouCardThemeMaps(
            geohash = geoHash,
            results = 10,
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { entities ->
                entities.themeMaps?.toList()?.take(5)
            }
            .subscribe(
                { maps ->
 publishThemeCards(maps ?: emptyList()) },
                { publishThemeCards(emptyList()) },
            )
    }
}
