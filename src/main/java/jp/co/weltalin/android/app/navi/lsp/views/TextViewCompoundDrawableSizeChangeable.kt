/*
 * Lets XML resize a text view's compound drawables. The drawableWidth and drawableHeight
 * attributes are read at construction, and if either is positive, every drawable present at that
 * moment gets bounds of that size. The chosen sizes are exposed as properties that only this class
 * can set. Drawables assigned later are not resized here.
 */
package jp.co.weltalin.android.app.navi.lsp.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import jp.co.weltalin.android.app.navi.lsp.R

class TextViewCompoundDrawableSizeChangeable @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleRes: Int = 0
) : AppCompatTextView(context, attrs, defStyleRes) {

    var compoundDrawableWidth: Int = 0
        private set
    var compoundDrawableHeight: Int = 0
        private set

    /**
     * The third constructor argument serves as the default style attribute both here and in the
     * superclass call.
     */
    init {
        val a = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.TextViewCompoundDrawableSizeChangeable,
            defStyleRes,
            0
        );

        // -1 marks an attribute that is not set.
        val tempWidth = a.getDimensionPixelSize(R.styleable.TextViewCompoundDrawableSizeChangeable_drawableWidth, -1)
        val tempHeight = a.getDimensionPixelSize(R.styleable.TextViewCompoundDrawableSizeChangeable_drawableHeight, -1)

        // When both attributes are missing or zero, the drawables keep their own bounds and the
        // size properties stay 0.
        if (tempWidth > 0 || tempHeight > 0) {
            initCompoundDrawableSize(tempWidth, tempHeight)
        }
        a.recycle()
    }

    private fun initCompoundDrawableSize(width: Int, height: Int) {
        compoundDrawableWidth = width
        compoundDrawableHeight = height
        // setBounds changes the drawables in place, and null slots stay null. The four are then
        // set back so the view measures with the new bounds.
        getCompoundDrawablesRelative().map {
            it?.setBounds(0, 0, width, height)
            it
        }.let {
            setCompoundDrawables(it[0], it[1], it[2], it[3])
        }
    }
}
