/*
 * A CardView that inflates the For You card layout into itself. Its title text, left icon, title
 * gradient colors and updating indicator are properties backed by child views. Styled attributes
 * set the starting title, icon and colors, and the corner radius is copied to the gradient title.
 * initContent swaps the fragment shown in the card content area.
 */
package jp.co.weltalin.android.app.navi.lsp.foryou

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentManager
import com.mapbox.maps.R.id as ViewIds
import jp.co.weltalin.android.apps.map.R

class ForYouCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : CardView(context, attrs) {
    var title: CharSequence?
        get() = findViewById<TextView>(ViewIds.title)?.text
        set(t) {
            findViewById<TextView>(ViewIds.title)?.text = t
        }

    var icon: Drawable?
        get() = findViewById<TextView>(ViewIds.title)?.compoundDrawables?.get(0)
        set(d) {
            // Compound drawables need bounds to draw, so the icon is sized to an iconSize square.
            d?.setBounds(0, 0, iconSize, iconSize)
            findViewById<TextView>(ViewIds.title)?.setCompoundDrawables(d, null, null, null)
        }

    var titleGradientStartColor: Int
        get() = findViewById<GradientTextView>(ViewIds.title).gradientStartColor
        set(v) {
            findViewById<GradientTextView>(ViewIds.title).gradientStartColor = v
        }

    var titleGradientEndColor: Int
        get() = findViewById<GradientTextView>(ViewIds.title).gradientEndColor
        set(v) {
            findViewById<GradientTextView>(ViewIds.title).gradientEndColor = v
        }

    var updatingViewVisible: Boolean?
        get()  = findViewById<View>(R.id.updateView)?.visibility == View.VISIBLE
        set(v) {
            // Null and false both hide the view with GONE; the getter reads false when the view is
            // missing.
            findViewById<View>(R.id.updateView)?.visibility = if (v == true) VISIBLE else GONE
        }

    private val iconSize by lazy { context.resources.getDimensionPixelSize(R.dimen.for_you_title_icon_size) }

    init {
        View.inflate(context, R.layout.for_you_card_view, this)

        findViewById<GradientTextView>(ViewIds.title).radius = radius

        // The defaults are the current gradient colors, so unset attributes keep them; recycle
        // runs even if reading fails.
        val ta = context.theme.obtainStyledAttributes(attrs, jp.co.weltalin.android.app.navi.lsp.R.styleable.ForYouCardView, 0, 0)
        try {
            // indices into the styleable: 5 start color, 4 end color, 1 title, 0 icon
            titleGradientStartColor = ta.getColor(5, titleGradientStartColor)
            titleGradientEndColor = ta.getColor(4, titleGradientEndColor)
            title = ta.getString(1)
            icon = ta.getDrawable(0)
        } finally {
            ta.recycle()
        }
    }

    fun initContent(fragmentManager: FragmentManager, contentClass: Class<out ViewCacheFragment>?) {
        val fragment = fragmentManager.findFragmentById(R.id.cardContent)
        // If a fragment of the same class is already present, nothing is done; a null contentClass
        // only removes the current fragment.
        if (fragment != null && fragment.javaClass == contentClass) return

        fragmentManager.beginTransaction().apply {
            fragment?.let { remove(it) }
            contentClass?.apply {
                // Created by reflection, so each content class needs a public no-argument
                // constructor.
                add(R.id.cardContent, this.newInstance())
            }
        }.commit()
    }

    override fun setRadius(f: Float) {
        super.setRadius(f)
        // The safe call lets this run when the title view is not found.
        findViewById<GradientTextView>(ViewIds.title)?.radius = f
    }
}
