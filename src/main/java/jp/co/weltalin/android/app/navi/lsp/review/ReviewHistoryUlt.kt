/*
 * Declares the click events as enum constants, each with a section string and a link string;
 * STOP_YES and STOP_NO share one section.
 */
package jp.co.weltalin.android.app.navi.lsp.review

class ReviewHistoryUlt {
  enum class ClickEvent(val sec: String, val slk: String) {
    BACK("hed", "bak"),
    PHOTO_CLICK("phtlst", "pht"),
    UPLOAD_STOP("upload", "stop"),
    STOP_YES("stpdlog", "yes"),
    STOP_NO("stpdlog", "no"),
    ERROR("error", "error"),
    LOGIN("login", "login"),
    RELOAD("reload", "reload")
  }
}
