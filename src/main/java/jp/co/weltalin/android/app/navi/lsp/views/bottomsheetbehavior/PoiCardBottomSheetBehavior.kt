package jp.co.weltalin.android.app.navi.lsp.views.bottomsheetbehavior

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * The behavior of the POI card sheet (poi_card_bottom_sheet): the card peeks with its image at the
 * peek height and half at the sub peek height.
 */
class PoiCardBottomSheetBehavior<V : View>(context: Context, attrs: AttributeSet?) :
    CommonBottomSheetBehavior<V>(context, attrs) {

    /**
     * Set when the presenter collapses the card while its detail is shown (hideDetailIfShown).
     */
    var isCardPinned = false
}
