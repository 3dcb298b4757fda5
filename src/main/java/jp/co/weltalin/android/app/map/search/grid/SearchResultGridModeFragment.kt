/*
 * A fragment that shows search results as a grid, using the shared search result content base
 * class with the grid layout.
 */
package jp.co.weltalin.android.app.map.search.grid

import jp.co.weltalin.android.app.map.search.AbstractSearchResultContentFragment
import jp.co.weltalin.android.apps.map.R

class SearchResultGridModeFragment : AbstractSearchResultContentFragment(R.layout.fragment_search_result_grid_mode)
