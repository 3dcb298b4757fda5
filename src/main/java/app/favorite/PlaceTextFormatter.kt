/*
 * Builds place-screen strings from string resources, passing each count to the resource as text.
 */
package app.favorite

import android.content.Context
import jp.co.weltalin.android.apps.map.R

class PlaceTextFormatter(private val context: Context) {
    fun formatMoreImageText(size: Int): String = context.getString(R.string.fragment_place_more_image, size.toString())

    /**
     * The formatted count resource is appended directly after the given text, with nothing added
     * between them.
     */
    fun appendCountText(text: CharSequence, size: Int): String = text.toString() + context.getString(R.string.fragment_place_count, size.toString())
}
