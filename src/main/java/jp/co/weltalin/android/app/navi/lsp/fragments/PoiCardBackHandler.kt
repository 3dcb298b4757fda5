/*
 * Closes the POI card on screen by running back handling on a PoiCardFragment found by its
 * class-name tag, and falls back to a TapAfterSearchPoiCardFragment only when no PoiCardFragment
 * is found.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments

import androidx.fragment.app.FragmentActivity

object PoiCardBackHandler {
    /**
     * PoiCardFragment が存在すればその戻る処理を呼び、
     * なければ TapAfterSearchPoiCardFragment の戻る処理を呼ぶ
     */
    @JvmStatic
    fun popPoiCardFragments(activity: FragmentActivity?) {
        // A null activity means there is nothing to close.
        activity ?: return

        (activity.supportFragmentManager.findFragmentByTag(PoiCardFragment::class.java.name) as? PoiCardFragment)
            ?.onBackPressed(true)
            ?: run {
                (activity.supportFragmentManager.findFragmentByTag(TapAfterSearchPoiCardFragment::class.java.name) as? TapAfterSearchPoiCardFragment)
                    ?.onBackPressed(true)
            }
    }
}
