/*
 * Builds a search bar from the search_bar_v2 layout and restyles it whenever the text of its hint
 * view changes. Empty text shows the empty-state icon with a regular font in the thirdly colour.
 * Any text shows the filled-state icon with a bold font in the primary colour. The titleTextSize
 * attribute is read once at construction and sets that view's size in pixels.
 * setNavigationListener routes taps on the two icons and on the bar itself to a ViewStateListener,
 * and setTitle writes the text that drives the restyling.
 */
package jp.co.weltalin.android.app.navi.lsp.views

import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import jp.co.weltalin.android.app.navi.lsp.R.id as ViewIds
import jp.co.weltalin.android.apps.map.R

class SearchBarView2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context).inflate(R.layout.search_bar_v2, this, true)
        // The watcher is added after inflation, so text already present from the layout does not
        // pass through it. Only later changes, such as calls to setTitle, switch the icons, weight
        // and colour.
        val titleView = findViewById<TextView>(ViewIds.hint).apply {
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {}

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Null and empty text are treated the same, so clearing the title with either
                    // value returns the bar to its empty look.
                    if (s.isNullOrEmpty()) {
                        this@SearchBarView2.findViewById<ImageView>(ViewIds.emptyTitleIcon).visibility = View.VISIBLE
                        this@SearchBarView2.findViewById<ImageView>(ViewIds.filledTitleIcon).visibility = View.GONE
                        this@SearchBarView2.findViewById<TextView>(ViewIds.hint).typeface = Typeface.DEFAULT
                        this@SearchBarView2.findViewById<TextView>(ViewIds.hint).setTextColor(
                            context.getColor(R.color.text_common_thirdly_ui2021)
                        )
                    } else {
                        this@SearchBarView2.findViewById<ImageView>(ViewIds.emptyTitleIcon).visibility = View.GONE
                        this@SearchBarView2.findViewById<ImageView>(ViewIds.filledTitleIcon).visibility = View.VISIBLE
                        this@SearchBarView2.findViewById<TextView>(ViewIds.hint).typeface = Typeface.DEFAULT_BOLD
                        this@SearchBarView2.findViewById<TextView>(ViewIds.hint).setTextColor(
                            context.getColor(R.color.text_common_primary_ui2021)
                        )
                    }
                }
            })
        }

        // Both default style arguments are 0, so the constructor's defStyleAttr is not consulted
        // when these attributes are resolved.
        val a = context.theme.obtainStyledAttributes(
            attrs,
            jp.co.weltalin.android.app.navi.lsp.R.styleable.SearchBarView2,
            0,
            0
        )
        try {
            // The title text size attribute sets the size in pixels. Without it, base_text_size is
            // used.
            titleView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                a.getDimensionPixelSize(
                    jp.co.weltalin.android.app.navi.lsp.R.styleable.SearchBarView2_titleTextSize,
                    a.resources.getDimensionPixelSize(R.dimen.base_text_size)
                ).toFloat()
            )
        } finally {
            // Recycling inside finally returns the TypedArray even if reading the dimension
            // throws.
            a.recycle()
        }
    }
    /**
     * Each call replaces all three click handlers. Only one icon is visible at a time, chosen by
     * the hint text, so tapping the icon means onRefresh while the bar is empty and onHide once it
     * has text. A tap anywhere else on the bar means onShow.
     */
    fun setNavigationListener(l: ViewStateListener) {
        findViewById<ImageView>(ViewIds.emptyTitleIcon).setOnClickListener { l.onRefresh() }
        findViewById<ImageView>(ViewIds.filledTitleIcon).setOnClickListener { l.onHide() }
        setOnClickListener { l.onShow() }
    }

    /**
     * Changing the text fires the watcher above, so this call also toggles the icons, the font
     * weight and the colour.
     */
    fun setTitle(s: String?) {
        findViewById<TextView>(ViewIds.hint).text = s
    }
}
