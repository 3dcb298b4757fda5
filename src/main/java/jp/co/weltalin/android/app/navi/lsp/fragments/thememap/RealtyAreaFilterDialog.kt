/*
 * Bottom-sheet dialog for picking an area range with a RangeSlider, whose positions index both the
 * label array items and the raw-value array rawAreas. On open it shows the full label span, then
 * moves the slider to the positions of area_min and area_max from the activity-scoped
 * MapFilterViewModel. Moving the slider relabels range_text with the labels at both ends. Apply
 * reports the current slider positions as strings under area_min and area_max. Clear first resets
 * the slider to the full range and reports that, and both actions then dismiss.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.thememap

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import jp.co.weltalin.android.app.navi.lsp.R.id as ViewIds
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapFilterViewModel
import jp.co.weltalin.android.app.navi.lsp.views.searchresults.RangeSlider
import jp.co.weltalin.android.apps.map.R

class RealtyAreaFilterDialog : BottomSheetDialogFragment(), RangeSlider.OnRangeChangedListener{

    /**
     * Optional; when null, apply and clear only dismiss and report nothing.
     */
    var listener: FilterChangeListener2? = null

    private val filtersViewModel by lazy {
        (ViewModelProviders.of(activity!!).get(MapFilterViewModel::class.java))
    }

    private val rawAreas: List<Int> by lazy {
        resources.getIntArray(R.array.realty_filter_area_raw).toList()
    }

    private val items: List<String> by lazy {
        resources.getStringArray(R.array.realty_filter_area).toList()
    }

    companion object {
        fun newInstance(): RealtyAreaFilterDialog {
            return RealtyAreaFilterDialog()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // 背景を全部無効にする
        val parent = view?.parent as View
        parent.setBackgroundColor(Color.TRANSPARENT)

        // 例のやつを無効にする
        val bottomSheetBehavior = BottomSheetBehavior.from(parent)
        bottomSheetBehavior.isHideable = false

        dialog?.setOnShowListener({
            // Runs once the dialog shows and the view has been measured, so the peek height equals
            // the content height and the sheet opens at full size; it falls back to 0 if the view
            // is gone.
            bottomSheetBehavior.peekHeight = view?.measuredHeight ?: 0
                })
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_realty_area_filter, container)
    }

    override fun onRangeChanged(slider: RangeSlider) {
        // Guards the label lookup: with five labels the slider max is 4, so an end of 5 or more
        // leaves the text unchanged.
        if (slider.end >= items.size) return

        view?.findViewById<TextView>(ViewIds.range_text)?.text = (
                getString(R.string.string_realty_price_filter,
                    items[slider.start],
                    items[slider.end]
                )
                )
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)

        // Missing or non-numeric stored values become 0, which the checks below treat as no stored
        // bound.
        val minAreaValue = filtersViewModel.filters.value?.get("area_min")?.toIntOrNull() ?: 0
        val maxAreaValue = filtersViewModel.filters.value?.get("area_max")?.toIntOrNull() ?: 0

        val slider = v.findViewById<RangeSlider>(ViewIds.range_slider)

        v.findViewById<ImageView>(ViewIds.filter_close).setOnClickListener {
            dismiss()
        }

        v.findViewById<TextView>(ViewIds.filter_clear).setOnClickListener {
            slider.start = 0
            // Resets to the full span, e.g. positions 0 and 4 with five labels, and those are the
            // values that get reported.
            slider.end = slider.max
            listener?.onFilterChanged(mapOf(
                "area_min" to slider.start.toString(),
                "area_max" to slider.end.toString()
            ))

            dismiss()
        }

        v.findViewById<TextView>(ViewIds.filter_apply).setOnClickListener {
            listener?.onFilterChanged(mapOf(
                "area_min" to slider.start.toString(),
                "area_max" to slider.end.toString()
            ))

            dismiss()
        }

        v.findViewById<TextView>(ViewIds.range_text).text = (
                getString(R.string.string_realty_price_filter,
                    items.first(),
                    items.last()
                )
                )

        // Positions run from 0 to items.size-1, one for each label.
        slider.max = items.size-1
        slider.minDiff = 1
        slider.listener = this

        if (minAreaValue > 0) {
            // Maps a stored raw value back to its slider position; indexOf gives -1 when the value
            // is not in rawAreas.
            slider.start = rawAreas.indexOf(minAreaValue)
        }

        if (maxAreaValue > 0) {
            slider.end = rawAreas.indexOf(maxAreaValue)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
