package jp.co.weltalin.android.app.navi.lsp.foryou.gourmet

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

/**
 * What one kind of gourmet card (cafe, lunch, restaurant) searches for and how its card looks.
 */
abstract class GourmetTypeInfo {
    /** the search word */
    abstract val name: String

    @get:DrawableRes
    abstract val backgroundRes: Int

    abstract val title: String

    @get:DrawableRes
    abstract val iconRes: Int

    @get:ColorRes
    abstract val startColor: Int

    @get:ColorRes
    abstract val endColor: Int
}
