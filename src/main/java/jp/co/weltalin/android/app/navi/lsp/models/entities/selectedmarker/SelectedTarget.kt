/*
 * Kinds of selected marker: a favorite, a POI, or anything else.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.selectedmarker

enum class SelectedTarget {

    /**
     * お気に入り
     */
    FAVORITE,

    /**
     * POI
     */
    POI,

    /**
     * その他
     */
    OTHER,
}
