/*
 * Immutable display data for one content entry: optional texts, several alternative image sources
 * (bitmap, drawable, resource id, URL), background and shadow/gradation flags, and text colour
 * resource ids that default to the app's for-you colours.
 */
package app.foryou.model

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import jp.co.weltalin.android.apps.map.R

data class ContentItem(
    val subtitle: CharSequence? = null,
    val content: CharSequence? = null,
    val subContent: CharSequence? = null,
    val image: Bitmap? = null,
    val drawable: Drawable? = null,
    val imageResource: Int = 0,
    val imageUrl: String? = null,
    val background: Int = 0,
    val showGradation: Boolean = false,
    val showShadow: Boolean = false,
    val textColor: Int = R.color.text_limited_foryou_primary_ui2021,
    val subTextColor: Int = R.color.text_limited_foryou_thirdly_ui2021,
)
