/*
 * Lists the click events of the photo upload screen as sec and slk pairs. They cover back, photo
 * choice and deletion, the post and select buttons, the help link, album or camera mode, and the
 * permission button and dialog answers.
 */
package jp.co.weltalin.android.app.navi.lsp.review

class UploadPhotoUlt {
    enum class ClickEvent(val sec: String, val slk: String)
    {
        BACK("hed", "bak"),
        PHOTO_CLICK("chose", "pht"),
        PHOTO_DELETE("chose", "phtdel"),
        POST_PHOTO("post", "postbtn"),
        DECIDE_PHOTO("post", "slctbtn"),
        HELP_LINK("help", "helplink"),
        ALBUM_MODE("mode", "album"),
        CAMERA_MODE("mode", "camera"),
        PERMISSION("permit", "prmtbtn"),
        PERMISSION_DIALOG_ALLOW("prmdlog", "allow"),
        PERMISSION_DIALOG_DONT_ALLOW("prmdlog", "dntallow")
    }
}
