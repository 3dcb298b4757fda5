/*
 * Styles the TextView buttons on a place card by setting text colour, and for some buttons text
 * and a leading icon, plus the fill and stroke of the background GradientDrawable, all taken from
 * resources. Each function works on the given view alone and shares no state. Each needs the
 * view's background to be a GradientDrawable, or the cast throws a ClassCastException.
 */
package jp.co.weltalin.android.app.navi.lsp.views

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.TextView
import jp.co.weltalin.android.apps.map.R

object ButtonStyler {

    /**
     * When not selected, the car button is made INVISIBLE, so it keeps its layout space, and is
     * disabled. The outline and text use primary blue on a transparent fill.
     */
    @JvmStatic
    fun applyCarNaviStyle(view: TextView, selected: Boolean, context: Context) {
        // 車ルートボタン
        val resources = context.resources
        val mainColor = resources.getColor(R.color.primary_blue)
        val subColor = resources.getColor(R.color.common_bg_transparent)
        val drawabe = resources.getDrawable(R.drawable.ic_car)
        view.let {
            it.setTextColor(mainColor)
            it.setText(R.string.search_poi_card_car_navi_text)
            it.setCompoundDrawablesWithIntrinsicBounds(drawabe, null, null, null)
            it.gravity = Gravity.CENTER_VERTICAL
            it.compoundDrawablePadding = resources.getDimensionPixelSize(R.dimen.quarter_base_margin)
            it.visibility = if (selected) View.VISIBLE else View.INVISIBLE
            it.isEnabled = selected
            (it.background as GradientDrawable).apply {
                setColor(subColor)
                setStroke(
                    resources.getDimensionPixelSize(R.dimen.poi_card_route_button_outline_size),
                    mainColor
                )
            }
        }
    }

    /**
     * The web button is always made visible and enabled, with the same blue outline and
     * transparent fill as the car button.
     */
    @JvmStatic
    fun applyEventSiteStyle(view: TextView, selected: Boolean, context: Context) {
        // WEBボタン
        val resources = context.resources
        val mainColor = resources.getColor(R.color.primary_blue)
        val subColor = resources.getColor(R.color.common_bg_transparent)
        val drawabe = resources.getDrawable(R.drawable.poi_btn_web)
        view.let {
            it.setTextColor(mainColor)
            it.setCompoundDrawablesWithIntrinsicBounds(drawabe, null, null, null)
            it.setText(R.string.search_poi_card_event_site_text)
            it.gravity = Gravity.CENTER_VERTICAL
            it.compoundDrawablePadding = resources.getDimensionPixelSize(R.dimen.quarter_base_margin)
            it.visibility = View.VISIBLE
            it.isEnabled = true
            (it.background as GradientDrawable).apply {
                setColor(subColor)
                setStroke(
                    resources.getDimensionPixelSize(R.dimen.poi_card_route_button_outline_size),
                    mainColor
                )
            }
        }
    }

    @JvmStatic
    fun applyRouteTrainStyle(view: TextView, selected: Boolean, context: Context) {
        val resources = context.resources
        val mainColor: Int
        val subColor: Int
        val outlineColor: Int
        // The train text view gets a solid fill, blue when selected and divider colour otherwise,
        // with an outline matching the fill and dark text; its visibility is left unchanged.
        if (view.id == R.id.route_train_text_view) {
            mainColor = resources.getColor(R.color.dark_primary_parts)
            subColor = if (selected) {
                resources.getColor(R.color.primary_blue)
            } else {
                resources.getColor(R.color.common_divider)
            }
            outlineColor = subColor
        } else {
            // Any other view keeps a transparent fill and uses one colour for both text and
            // outline, blue when selected and divider colour otherwise. It is hidden with
            // INVISIBLE when unselected.
            subColor = resources.getColor(R.color.common_bg_transparent)
            outlineColor = if (selected) {
                resources.getColor(R.color.primary_blue)
            } else {
                resources.getColor(R.color.common_divider)
            }
            mainColor = outlineColor
            view.visibility = if (selected) View.VISIBLE else View.INVISIBLE
        }
        view.let {
            it.setTextColor(mainColor)
            // In both branches the button is enabled only when selected.
            it.isEnabled = selected
            (it.background.mutate() as GradientDrawable).apply {
                setColor(subColor)
                setStroke(
                    resources.getDimensionPixelSize(R.dimen.poi_card_route_button_outline_size),
                    outlineColor
                )
            }
        }
    }

}
