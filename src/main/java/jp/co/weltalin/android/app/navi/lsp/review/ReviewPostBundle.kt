/*
 * Groups the enums used by the review posting screens: argument key names, the new or update
 * status strings, and origin strings reported as the from page parameter.
 */
package jp.co.weltalin.android.app.navi.lsp.review

class ReviewPostBundle {

  enum class ArgumentsKey {
    GID, POI_NAME, THEME_ID, POST_STATUS, FROM
  }

  enum class Status(val value: String) {
    NEW("new"),
    UPDATE("update")
  }

  enum class From(val value: String) {
    POI_CARD("result-tmcard"),
    PLACE_DETAIL("detail-poi"),
    REVIEW_LIST("list-poi-review"),
    REVIEW_HISTORY("list-post-history-review"),
    REVIEW_DETAIL("detail-poi-rvwfull"),
    REVIEW_TOP("list-post-appeal"),
    OTHER("other")
  }
}
