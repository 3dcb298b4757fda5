/*
 * Lists the three page kinds of the review posting flow.
 */
package jp.co.weltalin.android.app.navi.lsp.review

enum class ReviewPostPageType {
    GUIDELINE,
    KEYWORD,
    CONTENT
}
