/*
 * Holds an icon drawable together with its tint color state list.
 */
package app.genre

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable

data class GenreIcon(
		val tintColor: ColorStateList,
		val iconDrawable: Drawable
)
