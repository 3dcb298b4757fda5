/*
 * Place categories that key the card order: home, work, other.
 */
package jp.co.weltalin.android.app.navi.lsp.foryou.listcard

enum class ForYouPlaceType {
    HOME,
    WORK,
    OTHER
}
