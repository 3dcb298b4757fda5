/*
 * Shows a bottom sheet where the user picks a price range on a two-thumb slider whose positions
 * index the labels in the price string array. When the view is created, stored price_min and
 * price_max values are read from the activity-scoped filter map and turned into thumb positions
 * through the parallel raw-price array. Each slider move relabels the range text. Apply or clear
 * sends the thumb positions as strings to listener and closes the sheet. After creation the sheet
 * is made non-hideable and sized to its content.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.thememap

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

class RealtyPriceFilterDialog : BottomSheetDialogFragment(), RangeSlider.OnRangeChangedListener {
    companion object {
        // Highest index the start thumb of the slider may take
        const val START_MAX = 19
        fun create() = RealtyPriceFilterDialog()
    }

    /**
     * Scoped to the activity, so this dialog reads the same filter map the host screen edits. It
     * is resolved lazily on first use in onViewCreated, when the fragment is attached and
     * activity!! holds.
     */
    private val filtersViewModel: MapFilterViewModel by lazy {
        ViewModelProviders.of(activity!!).get(MapFilterViewModel::class.java)
    }
    private val items by lazy { resources.getStringArray(R.array.realty_filter_price).toList() }
    /**
     * Parallel to items: entry i is the raw price behind label i. It is used only to turn a stored
     * price back into a slider position.
     */
    private val rawPrices by lazy { resources.getIntArray(R.array.realty_filter_price_raw).toList() }
    var listener: FilterChangeListener2? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing, unparseable or zero value all become 0, which below means the thumb keeps its
        // default position.
        val start = filtersViewModel.filters.value?.get("price_min")?.toIntOrNull() ?: 0
        val end = filtersViewModel.filters.value?.get("price_max")?.toIntOrNull() ?: 0

        view.findViewById<ImageView>(ViewIds.close_button).setOnClickListener {
            dismiss()
        }
        // Resets the slider to the full range and reports it
        view.findViewById<TextView>(ViewIds.clear_button).setOnClickListener {
            view.findViewById<RangeSlider>(ViewIds.range_slider).start = 0
            view.findViewById<RangeSlider>(ViewIds.range_slider).end = view.findViewById<RangeSlider>(ViewIds.range_slider).max
            // The reported values are the slider positions as strings, so here they are 0 and the
            // last label index.
            listener?.onFilterChanged(
                mapOf(
                    "price_min" to view.findViewById<RangeSlider>(ViewIds.range_slider).start.toString(),
                    "price_max" to view.findViewById<RangeSlider>(ViewIds.range_slider).end.toString()
                )
            )
            dismiss()
        }
        view.findViewById<TextView>(ViewIds.apply_button).setOnClickListener {
            listener?.onFilterChanged(
                mapOf(
                    "price_min" to view.findViewById<RangeSlider>(ViewIds.range_slider).start.toString(),
                    "price_max" to view.findViewById<RangeSlider>(ViewIds.range_slider).end.toString()
                )
            )
            dismiss()
        }
        view.findViewById<TextView>(ViewIds.price_range_text).text = getString(
            R.string.string_realty_price_filter,
            items.first(),
            items.last()
        )

        // The slider runs over label indices, so max is the last index, and minDiff 1 keeps the
        // two thumbs on different labels.
        view.findViewById<RangeSlider>(ViewIds.range_slider).max = items.size - 1
        view.findViewById<RangeSlider>(ViewIds.range_slider).minDiff = 1
        view.findViewById<RangeSlider>(ViewIds.range_slider).listener = this

        // indexOf maps the stored raw price to its position in rawPrices, which is also the
        // matching label's index.
        if (start > 0) { view.findViewById<RangeSlider>(ViewIds.range_slider).start = rawPrices.indexOf(start) }
        if (end > 0) { view.findViewById<RangeSlider>(ViewIds.range_slider).end = rawPrices.indexOf(end) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onRangeChanged(slider: RangeSlider) {
        // Keeps the items[slider.end] lookup below within bounds.
        if (slider.end >= items.size) return
        // Clamping keeps the start thumb at index 19 or lower, whatever the slider's max is.
        if (slider.start > START_MAX) { slider.start = START_MAX }
        view?.findViewById<TextView>(ViewIds.price_range_text)?.text = getString(
            R.string.string_realty_price_filter,
            items[slider.start],
            items[slider.end]
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The inflated root sits inside the sheet's container. Making the container transparent
        // lets the layout's own background show. Setting it non-hideable stops a swipe down from
        // hiding the sheet.
        val parent = view?.parent as View
        parent.setBackgroundColor(0)
        val behavior = BottomSheetBehavior.from(parent)
        behavior.isHideable = false
        // measuredHeight is known only after layout, so the peek height is set when the dialog
        // shows, which opens the sheet at the full height of its content.
        dialog?.setOnShowListener {
            behavior.peekHeight = view?.measuredHeight ?: 0
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_realty_price_filter, container)
    }
}
