/*
 * Lays out the children of a ConstraintLayout by chaining each one as it is added, using
 * margin_theme_map for spacing. Each child gets a generated id. Child 0 sits at the top left. Each
 * odd-index child sits to the right of the one before it. Each even-index child from 2 onward sits
 * right of the child two back and below the odd child before it. constrainLastChildToBottom then
 * ties the last child's right edge to the group. Every step clones the current constraints, adds
 * connections and applies them, so earlier placements are kept.
 */
package jp.co.weltalin.android.app.navi.lsp.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import jp.co.weltalin.android.apps.map.R

class TopOfficialThemeMapViewGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        super.addView(child, index, params)
        // The index is read after super.addView, so it reflects where the child actually went,
        // including appends requested with index -1.
        val position = indexOfChild(child)
        val margin = context.resources.getDimensionPixelOffset(R.dimen.margin_theme_map)
        // Every added child gets a fresh id so the constraints can refer to it, replacing any id
        // given in XML.
        child?.id = ViewCompat.generateViewId()
        ConstraintSet().let { constraints ->
            constraints.clone(this)
            when {
                // For the first child, the child's left edge is tied to this group's left edge
                // and the child's top to the group's top.
                position == 0 -> {
                    constraints.connect(
                        child!!.id, ConstraintSet.LEFT,
                        ConstraintSet.PARENT_ID, ConstraintSet.LEFT, margin
                    )
                    constraints.connect(child.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                    constraints.applyTo(this)
                }

                position > 0 -> {
                    // For five children: 1 is right of 0; 2 is right of 0 and below 1; 3 is right
                    // of 2; 4 is right of 2 and below 3.
                    if (position % 2 == 0) {
                        constraints.connect(
                            child!!.id, ConstraintSet.LEFT,
                            getChildAt(position - 2).id, ConstraintSet.RIGHT, margin
                        )
                        constraints.connect(
                            child.id, ConstraintSet.TOP,
                            getChildAt(position - 1).id, ConstraintSet.BOTTOM, margin
                        )
                    } else {
                        constraints.connect(
                            child!!.id, ConstraintSet.LEFT,
                            getChildAt(position - 1).id, ConstraintSet.RIGHT, margin
                        )
                    }
                    constraints.applyTo(this)
                }
            }
        }

    }

    // Pins the right edge of the last child to the right edge of this group
    fun constrainLastChildToBottom() {
        ConstraintSet().let { constraints ->
            constraints.clone(this)
            constraints.connect(
                getChildAt(childCount - 1).id, ConstraintSet.RIGHT,
                id, ConstraintSet.RIGHT, 100
            )
            constraints.applyTo(this)
        }
    }
}
