/*
 * Drives the search suggestion list as the query text changes. Each new non-blank query cancels
 * the pending request and subscribes to a new suggestion request, whose result set feeds the
 * adapter, the logging and the visibility of the list. Rows whose titles match a near-me genre are
 * swapped for genre rows after the list is filled, by posting to the list view. A matching pickup
 * theme also shows a theme map row in place of the option layout. The presenter observes the
 * fragment's view lifecycle, and when that lifecycle is destroyed it drops any pending request and
 * resets the page name tracker.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.search

import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import jp.co.weltalin.android.app.navi.lsp.R.id as ViewIds
import jp.co.weltalin.android.app.navi.lsp.fragments.BaseFragment
import jp.co.weltalin.android.app.navi.lsp.models.SuggestModel
import jp.co.weltalin.android.app.navi.lsp.models.entities.PickupThemeEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.suggest.ResultSetEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.suggest.SuggestRowEntity
import jp.co.weltalin.android.app.navi.lsp.search.SearchUlt
import jp.co.weltalin.android.app.navi.lsp.ult.PageNameTracker
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2
import jp.co.weltalin.android.app.navi.lsp.utils.AppVersionChecker
import jp.co.weltalin.android.app.navi.lsp.utils.IndoorLocationController
import jp.co.weltalin.android.app.navi.lsp.utils.ListViewUtils
import jp.co.weltalin.android.app.navi.lsp.views.adapters.search.SuggestAdapter
import jp.co.weltalin.android.apps.map.R
import rx.Subscription
import rx.functions.Action0

class SuggestPresenter(
    private val activity: FragmentActivity,
    private val fragment: BaseFragment,
    private val ult: SearchUlt,
    private val showOptionLayoutWhenItemCountOverZero: Action0,
    private val searchSuggestListView: ListView,
    private val themeMapView: View,
    private val searchOptionLayout: View,
    private val searchBar: View,
    private val topScrollUi: View,
    private val topDiver: View
) : DefaultLifecycleObserver {
    /**
     * Must be initialized before the init block, which attaches it to the list.
     */
    private val suggestAdapter = SuggestAdapter(activity, true)
    val suggestLogger = PageNameTracker()
    private var searchSubscription: Subscription? = null
    private var query: String? = null
    /**
     * Set whenever the query changes; the time elapsed since then is logged with the query's
     * result.
     */
    private var requestStartTime = 0L
    /**
     * Only read when the query changes, so setting it does not refresh the theme row for the
     * current query.
     */
    private var pickupThemes: List<PickupThemeEntity>? = null

    init {
        searchSuggestListView.adapter = suggestAdapter
        // Observing the view lifecycle means onDestroy runs when the fragment's view is destroyed.
        fragment.viewLifecycleOwner.lifecycle.addObserver(this)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        replaceSearchSubscription(null)
        suggestLogger.reset()
    }

    val suggestRows: List<SuggestRowEntity>
        get() = suggestAdapter.getSuggestResults()

    private fun logSearchResult() {
        showSuggestList()
        val resultsNum = suggestAdapter.count
        val time = System.currentTimeMillis() - requestStartTime
        // A null query is logged as an empty string.
        ult.logQueryInput(resultsNum, time, query ?: "", suggestLogger.getCurrentValue())
    }

    fun onQueryChanged(query: String?) {
        // Repeated identical queries, including null after null, are ignored, so no duplicate
        // request or log is made.
        if (this@SuggestPresenter.query == query) {
            return
        }
        this@SuggestPresenter.query = query

        // Cancels the earlier request first, so a late result for an older query cannot overwrite
        // this one.
        replaceSearchSubscription(null)
        requestStartTime = System.currentTimeMillis()
        if (query.isNullOrBlank()) {
            searchBar.findViewById<ImageView>(ViewIds.search_bar_empty_icon).visibility = View.VISIBLE
            searchBar.findViewById<ImageView>(ViewIds.search_bar_input_icon).visibility = View.GONE
            // Clears the adapter and resets the tracker; no count is logged for a blank query.
            handleResult(null)
            showOptionLayout()
        } else {
            searchBar.findViewById<ImageView>(ViewIds.search_bar_empty_icon).visibility = View.GONE
            searchBar.findViewById<ImageView>(ViewIds.search_bar_input_icon).visibility = View.VISIBLE
            val coordinates = IndoorLocationController.getInstance().getCoordinatesIfPermitted(activity)
            val suggestObservable = SuggestModel.getInstance().getSuggest(
                "mapapp_android_search",
                query,
                coordinates,
                suggestLogger.getFirstValue()
            )
            // Errors are only logged, so the adapter keeps whatever rows it already had.
            val subscription = suggestObservable.subscribe({ entity ->
                handleResult(
                    entity?.resultSet
                )
            },
                { throwable ->
                    AppLogger2.logThrowable(throwable)
                })
            replaceSearchSubscription(subscription)

            val themes = pickupThemes
            if (themes != null) {
                for (theme in themes) {
                    // The first theme that contains the query and passes the version check wins,
                    // and the return below skips hiding the theme map row.
                    if (theme.suggest.contains(query)) {
                        try {
                            // A missing or non-numeric version, or one above the app's version
                            // code, skips the theme. With version code 115, version 120 is skipped
                            // and 110 is shown.
                            if (theme.version == null || theme.version.toInt() > AppVersionChecker.getVersionCode(activity)) {
                                continue
                            }
                        } catch (ex: NumberFormatException) {
                            continue
                        }
                        fragment.customLoggerManager.logEvent(
                            "appear",
                            hashMapOf("thememap" to theme.id.toString())
                        )
                        themeMapView.visibility = View.VISIBLE
                        searchOptionLayout.visibility = View.GONE
                        topScrollUi.visibility = View.GONE
                        themeMapView.findViewById<TextView>(ViewIds.theme_map_sub_text).text =
                            activity.getString(R.string.suggest_theme_map_row_common)
                        themeMapView.tag = theme.id
                        // Ids other than ramen and mansion keep the common sub text and leave the
                        // main text and icon as they were last set.
                        var drawable = 0
                        var mainString = ""
                        if ("ramen" == theme.id) {
                            themeMapView.findViewById<TextView>(ViewIds.theme_map_sub_text).text =
                                activity.getString(R.string.suggest_theme_map_row_ramen_sub)
                            mainString = activity.getString(R.string.suggest_theme_map_row_ramen_main)
                            drawable = R.drawable.tm_suggest_ramen
                        } else if ("mansion" == theme.id) {
                            mainString =
                                activity.getString(R.string.suggest_theme_map_row_mansion_string)
                            drawable = R.drawable.tm_suggest_mansion
                        }
                        if (mainString.isNotEmpty()) {
                            themeMapView.findViewById<TextView>(ViewIds.theme_map_main_text).text = mainString
                        }
                        if (drawable != 0) {
                            themeMapView.findViewById<ImageView>(ViewIds.theme_map_icon)
                                .setImageDrawable(ContextCompat.getDrawable(activity, drawable))
                        }
                        // テーマ地図の行を表示したままにする
                        return
                    }
                }
            }
        }
        // Reached for blank queries and whenever no theme matched.
        themeMapView.visibility = View.GONE
    }

    fun setPickupThemes(pickupThemes: List<PickupThemeEntity>?) {
        this@SuggestPresenter.pickupThemes = pickupThemes
    }

    private fun handleResult(resultSetEntity: ResultSetEntity?) {
        val resultEntities = resultSetEntity?.results?.result
        suggestAdapter.setResults(resultEntities, query)
        // For an empty result with a non-blank query, the list stays visible and a zero count is
        // logged. query!! is needed because query is a mutable property, but isNullOrBlank has
        // just ruled out null.
        if (resultEntities == null || resultEntities.isEmpty()) {
            suggestLogger.reset()
            if (!query.isNullOrBlank()) {
                showSuggestList()
                suggestLogger.setCurrentValue(resultSetEntity?.id)
                ult.logQueryInput(
                    0,
                    System.currentTimeMillis() - requestStartTime,
                    query!!,
                    suggestLogger.getCurrentValue()
                )
            }
        } else {
            suggestLogger.setCurrentValue(resultSetEntity?.id)
            ult.logResults(suggestList = suggestRows)
            postSmallItems()
        }
        // Runs on both paths, so the list height follows the new row count.
        ListViewUtils.setListViewHeightToContent(searchSuggestListView)
    }

    private fun postSmallItems() {
        var position = 0
        for (row in suggestRows) {
            val title = row.resultEntity?.title
            // This property is declared further down and is initialized after the init block, so
            // this method must not be reached during construction.
            val smallItem = nearMeGenreMap.getSmallItem(title)
            if (smallItem != null) {
                val item: SuggestRowEntity = SuggestRowEntity(smallItem)
                // A copy of the index is captured so each posted action replaces its own row, not
                // the final value of position.
                val itemPosition = position
                // Posted replacements run later on the list view's queue, after logSearchResult
                // below has already run.
                searchSuggestListView.post {
                    suggestAdapter.replaceItem(item, itemPosition)
                    ult.logNearMeAppear(smallItem.query ?: "")
                }
            }
            position++
        }
        logSearchResult()
    }

    /**
     * Built from resources at construction, since no genre data is passed.
     */
    private val nearMeGenreMap = NearMeGenreMap(activity)

    private fun showSuggestList() {
        searchSuggestListView.visibility = View.VISIBLE
        searchOptionLayout.visibility = View.GONE
        topScrollUi.visibility = View.GONE
        topDiver.visibility = View.GONE
    }

    private fun showOptionLayout() {
        searchSuggestListView.visibility = View.GONE
        topDiver.visibility = View.VISIBLE
        // Unlike showSuggestList, this does not set searchOptionLayout itself; that is left to the
        // supplied action.
        showOptionLayoutWhenItemCountOverZero.call()
        topScrollUi.visibility = View.VISIBLE
    }

    private fun replaceSearchSubscription(subscription: Subscription?) {
        // Passing null only cancels the current request.
        searchSubscription?.unsubscribe()
        searchSubscription = subscription
    }
}
