package jp.co.weltalin.android.app.navi.lsp.views.searchresults

import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.LastSelectedSearchResultStyle
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager

/**
 * Navigator of SearchResult.
 */
interface SearchResultNavigator {

    /**
     * Executes back event.
     */
    fun executeBackEvent(state: Int? = null)

    /**
     * Switches to the card style.
     */
    fun goToCard() {
        saveCardStyle(this)
    }

    /**
     * Switches to the grid style.
     */
    fun goToGrid() {
        saveGridStyle(this)
    }

    /**
     * Goes back to the list style.
     */
    fun onBackPressedNavigation() {
        saveListStyle(this)
    }

    /**
     * Styles are persisted as integers under LastSelectedSearchResultStyle.STYLE: 0 is list, 1 is
     * grid, 2 is card, as SearchResultListPresenter reads them back.
     */
    companion object SearchResultNavigatorDefaults {

        /**
         * Saves grid style.
         */
        fun saveGridStyle(navigator: SearchResultNavigator) =
            StorageManager.write(LastSelectedSearchResultStyle.STYLE, LastSelectedSearchResultStyle.GRID)

        /**
         * Saves card style.
         */
        fun saveCardStyle(navigator: SearchResultNavigator) =
            StorageManager.write(LastSelectedSearchResultStyle.STYLE, LastSelectedSearchResultStyle.CARD)

        /**
         * Saves list style.
         */
        fun saveListStyle(navigator: SearchResultNavigator) =
            StorageManager.write(LastSelectedSearchResultStyle.STYLE, LastSelectedSearchResultStyle.LIST)
    }
}
