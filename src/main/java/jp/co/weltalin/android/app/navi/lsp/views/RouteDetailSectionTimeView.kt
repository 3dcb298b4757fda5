/*
 * A LinearLayout that inflates view_detail_section_time into itself and exposes setText, which
 * writes the caption and makes the view visible.
 */
package jp.co.weltalin.android.app.navi.lsp.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.databinding.DataBindingUtil
import app.databinding.ItemPoiSearchResultBinding
import jp.co.weltalin.android.apps.map.R

class RouteDetailSectionTimeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    val viewCache: MutableMap<Int, View> = mutableMapOf()
    /**
     * Set only outside edit mode; in a layout preview it stays uninitialized and setText would
     * throw.
     */
    lateinit var binding: ItemPoiSearchResultBinding

    init {
        if (isInEditMode) {
            inflate(context, R.layout.view_detail_section_time, this)
        } else {
            val inflater = LayoutInflater.from(context)
            // attachToRoot is true, so the inflated layout becomes a child of this view.
            binding = DataBindingUtil.inflate(
                inflater,
                R.layout.view_detail_section_time,
                this,
                true
            ) as ItemPoiSearchResultBinding
        }
    }

    fun show() {
        // Skips the assignment when the view is already visible.
        if (visibility != View.VISIBLE) {
            visibility = View.VISIBLE
        }
    }

    fun setText(text: String) {
        binding.captionText.text = text
        show()
    }
}
