/*
 * Day or night mode; its suffix ends a mode-specific layer id.
 */
package jp.co.weltalin.android.app.carnavi.map

enum class Scene(val suffix:String) {
    DAYTIME("-daymode"),
    NIGHT("-nightmode")
}
