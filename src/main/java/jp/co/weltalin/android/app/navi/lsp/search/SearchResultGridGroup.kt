/*
 * Groups search result entities under a grid layout that is identified by an integer view type,
 * and can look a layout up from that integer.
 */
package jp.co.weltalin.android.app.navi.lsp.search

data class SearchResultGridGroup(val gridType: GridType, val entities: List<PoiResultEntityWithGenreIcon>) {
    enum class GridType(val viewType: Int) {
        FOUR_ITEMS_A(0),
        FOUR_ITEMS_B(1),
        THREE_ITEMS(2),
        TWO_ITEMS(3),
        ONE_ITEM(4);

        companion object {
            fun findByViewType(viewType: Int): GridType {
                // first throws NoSuchElementException when no constant has the view type, for
                // example 5.
                return values().first { it.viewType == viewType }
            }
        }
    }
}
