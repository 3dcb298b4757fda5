package jp.co.weltalin.android.app.map.search

import androidx.annotation.LayoutRes
import androidx.fragment.app.viewModels
import jp.co.weltalin.android.app.navi.lsp.fragments.BaseFragment

/**
 * Base of the list, card and grid views of the search results. SearchResultFragment adds one of
 * them to its resultView container; each shares the parent's SearchResultViewModel and sheet
 * sizes, so switching the view keeps the current result.
 */
abstract class AbstractSearchResultContentFragment(@LayoutRes layoutId: Int) : BaseFragment(layoutId) {

    /**
     * The instance SearchResultFragment holds: scoped to the parent fragment.
     */
    protected val searchResultViewModel: SearchResultViewModel by viewModels(ownerProducer = { requireParentFragment() })

    protected val layoutSizeProvider: SearchResultSheetSizes
        get() = (requireParentFragment() as SearchResultFragment).layoutSizeProvider
}
