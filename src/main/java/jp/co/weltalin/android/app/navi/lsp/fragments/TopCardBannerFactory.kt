/*
 * Builds the clickable banner image views shown on the top card from a list of theme entries.
 * createBannerViews resolves the host activity, creates one logger for the whole list, then turns
 * the first entry into a large banner and the rest into normal banners. Entries with an unknown
 * id, or pickup themes outside their date window, are dropped. Each banner picks a light or dark
 * image URL, plus a "new" variant while the new-expiration timestamp lies in the future. Its click
 * handler opens the matching theme map, realty map, browser category or mass theme, then logs the
 * click with its position.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import java.text.ParseException
import java.text.SimpleDateFormat
import java.time.DateTimeException
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import jp.co.weltalin.android.app.navi.lsp.fragments.thememap.RealtyMapFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.thememap.ThemeMapFragment
import jp.co.weltalin.android.app.navi.lsp.intent.schemeui.MassThemeOpenInvoker
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType
import jp.co.weltalin.android.app.navi.lsp.models.entities.TopCardThemeMapListEntity
import jp.co.weltalin.android.app.navi.lsp.topcard.TopCardThemeLogger
import jp.co.weltalin.android.app.navi.lsp.utils.ThemeUtils
import jp.co.weltalin.android.app.navi.lsp.utils.ViewUtils
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity

/**
 * The fragment supplies the hosting MainActivity, and its parent fragment supplies the logger
 * manager.
 */
class TopCardBannerFactory(private val fragment: BaseFragment) {
    /**
     * Returns null when the entry should not be shown; otherwise returns the inflated image with
     * its URL loaded and its click listener set.
     */
    private fun createBannerView(
        mainActivity: MainActivity,
        parentView: ViewGroup,
        position: Int,
        topThemeListItem: TopCardThemeMapListEntity,
        isFirstItem: Boolean,
        ultSender: TopCardThemeLogger?
    ): ImageView? {
        // Each supported id maps to a listener that opens its destination and then logs the click;
        // an unknown id yields null, and the elvis below then returns before anything is inflated.
        val onClickListener = when (topThemeListItem.id) {
            "coupon" -> View.OnClickListener { view ->
                onCouponBannerClick(
                    mainActivity,
                    ultSender,
                    position,
                    topThemeListItem,
                    view
                )
            }

            "ramen" -> View.OnClickListener { view ->
                onRamenBannerClick(
                    mainActivity,
                    ultSender,
                    position,
                    topThemeListItem,
                    view
                )
            }

            "pickuptheme" -> {
                // Pickup themes only appear inside their start/end window; missing dates count as
                // always in range.
                if (!isWithinDateRange(
                        topThemeListItem.startDate,
                        topThemeListItem.endDate
                    )
                ) {
                    return null
                }

                View.OnClickListener { view ->
                    onPickupThemeBannerClick(
                        topThemeListItem,
                        mainActivity,
                        ultSender,
                        position,
                        view
                    )
                }
            }

            "mansion" -> View.OnClickListener { view ->
                onRealtyBannerClick(
                    mainActivity,
                    ultSender,
                    position,
                    topThemeListItem,
                    view
                )
            }

            "rurubuwebcategory" -> View.OnClickListener { view ->
                onRurubuBannerClick(
                    mainActivity,
                    ultSender,
                    position,
                    topThemeListItem,
                    view
                )
            }
            // 未対応バナーはスキップ
            else -> {
                null
            }
        } ?: return null

        val url: String?
        val imageView: ImageView
        // The first entry uses the first-banner layout and bannerFirst* URLs, and the others use
        // the normal ones. Dark mode picks the *Dark URLs and a future expirationDateNew picks the
        // *New URLs. For example, the first item in dark mode with a future expiration gets
        // bannerFirstNewDark.
        if (isFirstItem) {
            if (ThemeUtils.isDarkMode(mainActivity.resources)) {
                url = if (isExpirationDateFuture(topThemeListItem.expirationDateNew)) {
                    topThemeListItem.bannerFirstNewDark
                } else {
                    topThemeListItem.bannerFirstDark
                }
            } else {
                url = if (isExpirationDateFuture(topThemeListItem.expirationDateNew)) {
                    topThemeListItem.bannerFirstNew
                } else {
                    topThemeListItem.bannerFirst
                }
            }
            // Inflated against parentView for layout params but not attached, so the caller must
            // add the returned view.
            imageView = LayoutInflater.from(mainActivity)
                .inflate(R.layout.theme_map_banner_first, parentView, false) as ImageView
        } else {
            if (ThemeUtils.isDarkMode(mainActivity.resources)) {
                url = if (isExpirationDateFuture(topThemeListItem.expirationDateNew)) {
                    topThemeListItem.bannerNormalNewDark
                } else {
                    topThemeListItem.bannerNormalDark
                }
            } else {
                url = if (isExpirationDateFuture(topThemeListItem.expirationDateNew)) {
                    topThemeListItem.bannerNormalNew
                } else {
                    topThemeListItem.bannerNormal
                }
            }

            imageView = LayoutInflater.from(mainActivity)
                .inflate(R.layout.theme_map_banner_normal, parentView, false) as ImageView
        }
        // The chosen URL is asserted non-null, so an entry lacking the URL for its variant throws
        // NullPointerException instead of being skipped.
        ViewUtils.loadCircleImage(mainActivity, imageView, url!!)
        imageView.setOnClickListener(onClickListener)
        return imageView
    }

    private fun onRamenBannerClick(
        mainActivity: MainActivity,
        ultSender: TopCardThemeLogger?,
        position: Int,
        topThemeListItem: TopCardThemeMapListEntity,
        view: View
    ) {
        ThemeMapFragment.open(mainActivity, MapUiType.RAMEN_MAP, "topbnr")
        // The id assertion holds because this listener is only created for entries whose id
        // matched a branch.
        ultSender?.logThemeClick(position, topThemeListItem.id!!)
    }

    private fun onCouponBannerClick(
        mainActivity: MainActivity,
        ultSender: TopCardThemeLogger?,
        position: Int,
        topThemeListItem: TopCardThemeMapListEntity,
        view: View
    ) {
        ThemeMapFragment.open(
            mainActivity,
            MapUiType.COUPON_MAP,
            "topbnr"
        )
        ultSender?.logThemeClick(position, topThemeListItem.id!!)
    }

    private fun onRealtyBannerClick(
        mainActivity: MainActivity,
        ultSender: TopCardThemeLogger?,
        position: Int,
        topThemeListItem: TopCardThemeMapListEntity,
        view: View
    ) {
        RealtyMapFragment.open(mainActivity, "topbnr")
        ultSender?.logThemeClick(position, topThemeListItem.id!!)
    }

    private fun onRurubuBannerClick(
        mainActivity: MainActivity,
        ultSender: TopCardThemeLogger?,
        position: Int,
        topThemeListItem: TopCardThemeMapListEntity,
        view: View
    ) {
        BrowserFragment.openRurubuCategory(mainActivity)
        ultSender?.logThemeClick(position, topThemeListItem.id!!)
    }

    private fun onPickupThemeBannerClick(
        topThemeListItem: TopCardThemeMapListEntity,
        mainActivity: MainActivity,
        ultSender: TopCardThemeLogger?,
        position: Int,
        view: View
    ) {
        // A null or empty themeId shows the error dialog instead of opening the theme.
        topThemeListItem.themeId?.let { themeId ->
            if (themeId.isNotEmpty()) {
                MassThemeOpenInvoker.open(
                    mainActivity,
                    null,
                    themeId,
                    "topbnr"
                )
            } else {
                MassThemeOpenInvoker.showErrorDialog(mainActivity)
            }
        } ?: MassThemeOpenInvoker.showErrorDialog(mainActivity)
        // The click is logged even when the theme could not open, using an empty string for a null
        // themeId; unlike the other handlers it logs themeId, not the entry id.
        ultSender?.logThemeClick(position, topThemeListItem.themeId ?: "")
    }

    /**
     * Returns true only when the value parses as yyyyMMddHHmmss and lies strictly after the
     * current time; null, empty or unparseable input gives false.
     */
    private fun isExpirationDateFuture(expirationDateNew: String?): Boolean {
        if (expirationDateNew.isNullOrEmpty()) {
            return false
        }

        // SimpleDateFormat reads the timestamp in the device's default time zone since none is set
        // here.
        val sdf = SimpleDateFormat("yyyyMMddHHmmss", Locale.JAPAN)
        try {
            val date = sdf.parse(expirationDateNew)
            return date?.time?.let {
                val currentTime = System.currentTimeMillis()
                it > currentTime
            } ?: false
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Builds one logger for the whole banner set and logs all items right away. A missing parent
     * fragment gives null, so clicks then go unlogged, while a parent of another type makes the
     * cast throw ClassCastException.
     */
    private fun createUltSender(topThemeListItems: ArrayList<TopCardThemeMapListEntity>): TopCardThemeLogger? {
        return (fragment.parentFragment as TopCardFragment?)?.let {
            TopCardThemeLogger(it.customLoggerManager).apply {
                logThemeItems(topThemeListItems)
            }
        }
    }

    /**
     * A missing start or end means no restriction. Otherwise the current local time must fall
     * within start..end, and any parse failure returns false, which hides the banner.
     */
    private fun isWithinDateRange(startDate: String?, endDate: String?): Boolean {
        if (startDate.isNullOrEmpty() || endDate.isNullOrEmpty()) {
            return true
        }

        val formatter = DateTimeFormatter.ofPattern("yyyyMMddHHmmss")
        val currentDate = LocalDateTime.now()

        return try {
            val startDateTime = LocalDateTime.parse(startDate, formatter)
            val endDateTime = LocalDateTime.parse(endDate, formatter)

            // The closed range includes both ends; if start is after end the range is empty and
            // the banner is hidden.
            val betseenRange = startDateTime..endDateTime
            betseenRange.contains(currentDate)
        } catch (e: DateTimeException) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Mutates the passed list by removing its first element; an empty list makes removeAt(0) throw
     * IndexOutOfBoundsException.
     */
    fun createBannerViews(
        parentView: ViewGroup,
        topThemeListItems: ArrayList<TopCardThemeMapListEntity>
    ): List<View> {
        // Without an attached MainActivity no banners are built and the list is left unchanged.
        val mainActivity = fragment.mainActivity ?: return emptyList()
        // Created before the first entry is removed, so logThemeItems receives the full list.
        val ultSender = createUltSender(topThemeListItems)

        val newlyCreatedViews = mutableListOf<View>()
        val first = topThemeListItems.removeAt(0)
        createBannerView(
            mainActivity,
            parentView,
            0,
            first,
            true,
            ultSender
        )?.let {
            newlyCreatedViews.add(it)
        }

        // Positions continue from 1 after the removed first entry and follow list order even when
        // a banner is skipped; for example, if the entry at position 1 is dropped, the next banner
        // still logs position 2.
        topThemeListItems.forEachIndexed { index, item ->
            createBannerView(
                mainActivity,
                parentView,
                index + 1,
                item,
                false,
                ultSender
            )?.let {
                newlyCreatedViews.add(it)
            }
        }
        return newlyCreatedViews
    }
}
