package jp.co.weltalin.android.app.navi.lsp.views.searchresults

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.lifecycle.ViewModelProvider
import jp.co.weltalin.android.app.map.search.SearchResultViewModel
import jp.co.weltalin.android.app.navi.lsp.events.SearchQueryEvent
import jp.co.weltalin.android.app.navi.lsp.fragments.SearchFragment
import jp.co.weltalin.android.app.navi.lsp.search.param.LastChangedFilter
import jp.co.weltalin.android.app.navi.lsp.search.param.SearchResult
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.ult.parameter.OptionLinkData
import jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult.PoiSearcherViewModel
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import org.greenrobot.eventbus.EventBus

/**
 * Chooses the zero-matching message and hints from the latest result and handles hint clicks.
 */
internal class ZeroMatchingPresenter(
    private val activity: MainActivity,
    private val emptyView: ZeroMatchingView,
    private val cardMode: Boolean,
    private val ult: SearchResultsUltSource?,
    private val customLoggerManager: CustomLoggerManager,
    private val viewModel: SearchResultViewModel? = null
): View.OnClickListener {
    private var result: SearchResult? = null

    init {
        emptyView.setOnHintClickListener(this)
    }

    private fun goBack() {
        activity.backOuterFragment(SearchFragment::class.java, false)
        // After leaving, posts a SearchQueryEvent with an empty query.
        EventBus.getDefault().post(SearchQueryEvent.create(""))
    }

    private fun showNetworkError() {
        showMessage(R.string.zero_matching_message_network_error, R.array.zero_matching_hint_network_error)
    }

    private fun showFilterError() {
        showMessage(R.string.zero_matching_message_filter, R.array.zero_matching_hint_filter)
    }

    private fun showNoResultError() {
        showMessage(R.string.zero_matching_message_no_result, R.array.zero_matching_hint_no_result)
    }

    private fun showResearchError() {
        showMessage(R.string.zero_matching_message_research, R.array.zero_matching_hint_research)
    }

    private fun showSortError() {
        showMessage(R.string.zero_matching_message_sort, R.array.zero_matching_hint_sort)
    }

    private fun research() {
        // With a SearchResultViewModel, research means reapplying with null filters; otherwise it
        // falls back to the activity-scoped PoiSearcherViewModel.
        if (viewModel != null) {
            viewModel.applyFilters(null)
            return
        }
        ViewModelProvider(activity).get(PoiSearcherViewModel::class.java).research()
    }

    private fun logNoResultView(){
        // Logs only when the source is an UltHolder. The query falls back to "" when absent.
        if (ult is UltHolder) {
            ult.ult?.let { tracker ->
                tracker.loggerManager.logViewWithLinkData(
                    listOf(
                        OptionLinkData("zrmtch", "bacbtn", listOf(OptionLinkData.PosData(0, emptyMap()))),
                        OptionLinkData("zrmtch", "wbsrch", listOf(OptionLinkData.PosData(0, emptyMap()))),
                        OptionLinkData("zrmtch", "rsrchbtn", listOf(OptionLinkData.PosData(0, emptyMap())))
                    ), mapOf(
                        "query" to (result?.filters?.query ?: "")
                    )
                )
            }
        }
    }

    private fun logZeroMatchingView() {
        if (ult is UltHolder) {
            ult.ult?.let { tracker ->
                tracker.loggerManager.logViewWithLinkData(
                    listOf(
                        OptionLinkData("zrmtch", "bacbtn", listOf(OptionLinkData.PosData(0, emptyMap()))),
                        OptionLinkData("zrmtch", "wbsrch", listOf(OptionLinkData.PosData(0, emptyMap()))),
                        OptionLinkData("zrmtch", "rsrchbtn", listOf(OptionLinkData.PosData(0, emptyMap())))
                    ), mapOf(
                        "query" to (result?.filters?.query ?: "")
                    )
                )
            }
        }
    }

    private fun openWebSearch() {
        // Does nothing without a query. The query is URI-encoded before it is placed into the
        // search URL string.
        result?.filters?.query?.let { query ->
            Intent(Intent.ACTION_VIEW).let { intent ->
                intent.data = Uri.parse(activity.getString(R.string.zero_matching_web_search, Uri.encode(query)))
                activity.startActivity(intent)
            }
        }
    }

    private fun showMessage(message: Int, hints: Int) {
        emptyView.setMessage(message)
        emptyView.setHintSource(hints, cardMode)
    }

    fun updateResult(result: SearchResult) {
        this.result = result
        when {
            // With results present, nothing is shown or logged, but the result is still stored for
            // later hint clicks.
            result.poiResults.isNotEmpty() -> return
            // No error, or an explicit no-results flag, counts as an empty search; any other error
            // is shown as a network error.
            result.error == null || result.isNoResults -> {
                when {
                    // With filters applied, the no-result message wins regardless of
                    // lastChangedFilter.
                    result.isFiltersApplied -> {
                        showNoResultError()
                        logNoResultView()
                    }
                    else -> {
                        // Other values leave the current message unchanged, but the view is still
                        // logged.
                        when (result.lastChangedFilter) {
                            LastChangedFilter.FILTER -> showFilterError()
                            LastChangedFilter.SORT -> showSortError()
                            LastChangedFilter.NONE -> showResearchError()
                            else -> {
                            }
                        }
                        logZeroMatchingView()
                    }
                }
            }
            else -> {
                showNetworkError()
                logZeroMatchingView()
            }
        }
    }

    override fun onClick(v: View) {
        // Hint views are matched by comparing their view ids with string resource ids. Each action
        // runs before its click is logged.
        when (v.id) {
            R.string.zero_matching_hint_go_back -> {
                goBack()
                customLoggerManager.logClick("zrmtch", "bacbtn")
            }
            R.string.zero_matching_hint_research -> {
                research()
                customLoggerManager.logClick("zrmtch", "rsrchbtn")
            }
            R.string.zero_matching_hint_web_search -> {
                openWebSearch()
                customLoggerManager.logClick("zrmtch", "wbsrch")
            }
        }
    }
}
