/*
 * Fills the top card with theme-map banner views built from a config entity's theme list, and
 * scales a separate banner view's height and alpha. showThemes keeps only entries whose numeric
 * version does not exceed the app's version code. It then clears the view group and refills it
 * with views from TopCardBannerFactory. The banner's laid-out height is measured once and kept in
 * bannerHeight, which applyBannerFraction scales from.
 */
package jp.co.weltalin.android.app.navi.lsp.topcard

import android.view.View
import android.view.ViewTreeObserver
import layout.GlobalLayoutRegistrar
import com.google.gson.reflect.TypeToken
import jp.co.weltalin.android.app.navi.lsp.R
import jp.co.weltalin.android.app.navi.lsp.consts.ConfigJsonType
import jp.co.weltalin.android.app.navi.lsp.fragments.BaseFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.TopCardBannerFactory
import jp.co.weltalin.android.app.navi.lsp.models.ConfigExtrasLoader
import jp.co.weltalin.android.app.navi.lsp.models.entities.TopCardThemeMapListEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.config.ConfigEntity
import jp.co.weltalin.android.app.navi.lsp.utils.AppVersionChecker
import jp.co.weltalin.android.app.navi.lsp.views.TopOfficialThemeMapViewGroup

class TopCardThemeListPresenter(
    private val container: View, val fragment: BaseFragment
) {
    /**
     * Zero means no positive height has been measured yet.
     */
    private var bannerHeight = 0f
    fun showThemes(configEntity: ConfigEntity) {
        // Stays true after a zero measurement, so each later showThemes call registers again until
        // a positive height is stored.
        if (bannerHeight == 0f) {
            // Measure the banner once it has been laid out
            GlobalLayoutRegistrar(
                container.findViewById<View>(R.id.banner),
                Runnable { measureBanner(this) }
            )
        }
        container.setOnClickListener(null)

        val themeList = arrayListOf<TopCardThemeMapListEntity>()

        ConfigExtrasLoader.loadExtraList(
            configEntity,
            ConfigJsonType.TOP_CARD_THEME_MAP_LIST,
            "theme",
            object : TypeToken<List<TopCardThemeMapListEntity?>?>() {}.type
        ) {
            it?.forEach {
                try {
                    // Non-numeric versions throw and are skipped by the empty catch. For example,
                    // "120" with app version code 118 is dropped, and "118" is kept.
                    if (it is TopCardThemeMapListEntity && it.version != null) {
                        if (it.version.toInt() <= AppVersionChecker.getVersionCode(fragment.context))
                            themeList.add(it)
                    }
                } catch (e: NumberFormatException) {
                }
            }
        }

        // Cleared before refilling so repeated calls do not stack duplicate banners.
        container.findViewById<TopOfficialThemeMapViewGroup>(R.id.home_top_official_theme_map_banner)
            .removeAllViews()

        // With no usable themes, the group stays empty and the container's visibility is left
        // unchanged.
        if (themeList.isNotEmpty()) {
            container.visibility = View.VISIBLE
            val bannerFactory = TopCardBannerFactory(fragment)
            bannerFactory
                .createBannerViews(
                    container.findViewById(R.id.home_top_official_theme_map_banner),
                    themeList
                )
                .forEach {
                    container.findViewById<TopOfficialThemeMapViewGroup>(R.id.home_top_official_theme_map_banner)
                        .addView(it)
                }
            // Runs only after every banner view has been added.
            container.findViewById<TopOfficialThemeMapViewGroup>(R.id.home_top_official_theme_map_banner)
                .constrainLastChildToBottom()
        }
    }

    private fun measureBanner(presenter: TopCardThemeListPresenter) {
        val lp = presenter.container.findViewById<View>(R.id.banner).height.toFloat()
        // A zero height is not stored, so bannerHeight stays 0 and a later measurement can still
        // happen.
        if (lp > 0f) presenter.bannerHeight = lp

        // Collapses the banner at once: alpha 0 and height 0.
        presenter.applyBannerFraction(0.0)
    }

    fun applyBannerFraction(fraction: Double) {
        val root = container.findViewById<View>(R.id.banner) ?: return
        // For example, fraction 0.5 with bannerHeight 200 gives alpha 0.5 and height 100. A
        // negative fraction with a positive height fails the check below and changes nothing.
        val expectedHeight = fraction * bannerHeight

        if (expectedHeight >= 0.0) {
            root.alpha = fraction.toFloat()
            root.layoutParams.height = expectedHeight.toInt()
            root.requestLayout()
        }
    }
}
