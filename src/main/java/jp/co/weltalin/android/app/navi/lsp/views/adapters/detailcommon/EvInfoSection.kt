/*
 * Turns a place's EV charger counts and its fee and contact fields into rows of an EV info card.
 * bind does nothing when the contents are null. Otherwise it builds one comma-joined charger
 * summary from the four connector counts, then shows or hides each remaining text row with its
 * title. Every row's visibility is set on both branches, so what is shown reflects only the
 * current bind.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon

import android.view.View
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.ContentsEntity
import jp.co.weltalin.android.apps.mic.maps.MainActivity

class EvInfoSection(private val activity: MainActivity) {
    fun bind(holder: Ev001Holder, contentsEntity: ContentsEntity?) {
        contentsEntity?.run {
            // Each positive count appends a "<type>x<count>," piece, and null or zero counts are
            // skipped. For example, CHAdeMO 2 and TESLA 1 give "CHAdeMOx2,TESLAx1,".
            val str = StringBuilder()
            // Records whether any piece was appended, which decides both the trailing-comma trim
            // and whether the charger row is shown.
            var hasEv = false

            if (evChademoNumber != null && evChademoNumber > 0) {
                hasEv = true
                str.append("CHAdeMOx${evChademoNumber},")
            }

            if (ev200vNumber != null && ev200vNumber > 0) {
                hasEv = true
                str.append("200Vx${ev200vNumber},")
            }

            if (ev100vNumber != null && ev100vNumber > 0) {
                hasEv = true
                str.append("100Vx${ev100vNumber},")
            }

            if (evTeslaNumber != null && evTeslaNumber > 0) {
                hasEv = true
                str.append("TESLAx${evTeslaNumber},")
            }

            if (hasEv) {
                // Removes the comma left by the last piece, so "CHAdeMOx2,TESLAx1," becomes
                // "CHAdeMOx2,TESLAx1". hasEv guarantees the builder is not empty here.
                str.deleteCharAt(str.length - 1)
                holder.evChargeTypeView.text = str.toString()
                holder.evChargeTypeView.visibility = View.VISIBLE
                holder.evChargeTypeTitleView.visibility = View.VISIBLE
            } else {
                // When no count is positive, the charger text is left as it was but hidden along
                // with its title.
                holder.evChargeTypeView.visibility = View.GONE
                holder.evChargeTypeTitleView.visibility = View.GONE
            }

            // Each row and its title is shown when its field has a value. An empty field hides
            // them, so a reused holder does not keep an earlier bind's rows.
            if (!usageFeeType.isNullOrEmpty()) {
                holder.evUsageFeeView.text = usageFeeType
                holder.evUsageFeeView.visibility = View.VISIBLE
                holder.evUsageFeeTitleView.visibility = View.VISIBLE
            } else {
                holder.evUsageFeeView.visibility = View.GONE
                holder.evUsageFeeTitleView.visibility = View.GONE
            }

            if (!parkingFeeType.isNullOrEmpty()) {
                holder.evParkingFeeView.text = parkingFeeType
                holder.evParkingFeeView.visibility = View.VISIBLE
                holder.evParkingFeeTitleView.visibility = View.VISIBLE
            } else {
                holder.evParkingFeeView.visibility = View.GONE
                holder.evParkingFeeTitleView.visibility = View.GONE
            }

            if (!contactType.isNullOrEmpty()) {
                holder.evContactTypeView.text = contactType
                holder.evContactTypeView.visibility = View.VISIBLE
                holder.evContactTypeTitleView.visibility = View.VISIBLE
            } else {
                holder.evContactTypeView.visibility = View.GONE
                holder.evContactTypeTitleView.visibility = View.GONE
            }

            if (!description.isNullOrEmpty()) {
                holder.evDescriptionView.text = description
                holder.evDescriptionView.visibility = View.VISIBLE
                holder.evDescriptionTitleView.visibility = View.VISIBLE
            } else {
                holder.evDescriptionView.visibility = View.GONE
                holder.evDescriptionTitleView.visibility = View.GONE
            }
        }
    }
}
