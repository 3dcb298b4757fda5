/*
 * Shows a bottom sheet with one checkbox per room-layout label from a string array, and pre-checks
 * the boxes named in the stored layout filter. A label-to-checked map follows every checkbox
 * toggle. Apply turns the checked labels into sorted 1-based indices joined with commas. Clear
 * unchecks everything and reports an empty layout. Both actions send their result to listener and
 * close the sheet.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.thememap

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import jp.co.weltalin.android.app.navi.lsp.R.id as ViewIds
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapFilterViewModel
import jp.co.weltalin.android.apps.map.R

class RealtyRoomFilterDialog : BottomSheetDialogFragment() {
    companion object {
        fun create() = RealtyRoomFilterDialog()
    }

    private val filtersViewModel: MapFilterViewModel by lazy {
        ViewModelProviders.of(activity!!).get(MapFilterViewModel::class.java)
    }
    private val items by lazy { resources.getStringArray(R.array.realty_filter_room).toList() }
    /**
     * Keyed by checkbox label. It holds only the labels toggled since the view was built, and that
     * includes the pre-checks.
     */
    private val filter = HashMap<String, Boolean>()
    var listener: FilterChangeListener2? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Null when no layout filter is stored, and then no box is pre-checked.
        val layouts = filtersViewModel.filters.value?.get("layout")?.split(",")
        // Emptying the container first stops a rebuilt view from stacking a second set of boxes.
        requireView().findViewById<LinearLayout>(ViewIds.check_box_container).removeAllViews()
        for (i in 0 until items.size) {
            val child = LayoutInflater.from(context).inflate(R.layout.layout_reality_filter_check_box, requireView().findViewById(ViewIds.check_box_container), false) as AppCompatCheckBox
            child.text = items[i]
            // The listener is attached before isChecked is set below, so pre-checked boxes also
            // enter filter and survive Apply even if the user never touches them.
            child.setOnCheckedChangeListener { buttonView, isChecked -> filter[buttonView.text.toString()] = isChecked }
            // Stored layouts are 1-based indices into items
            if (layouts?.contains((i + 1).toString()) == true) {
                child.isChecked = true
            }
            requireView().findViewById<LinearLayout>(ViewIds.check_box_container).addView(child)
        }
        view.findViewById<TextView>(ViewIds.clear_button).setOnClickListener {
            if (requireView().findViewById<LinearLayout>(ViewIds.check_box_container).childCount > 0) {
                val childCount = requireView().findViewById<LinearLayout>(ViewIds.check_box_container).childCount
                for (i in 0 until childCount) {
                    (requireView().findViewById<LinearLayout>(ViewIds.check_box_container).getChildAt(i) as? CheckBox)?.isChecked = false
                }
                filter.clear()
            }
            listener?.onFilterChanged(mapOf("layout" to ""))
            dismiss()
        }
        view.findViewById<TextView>(ViewIds.apply_button).setOnClickListener {
            // If the labels at positions 0 and 2 are checked, this gives 1 and 3 in HashMap order,
            // which is unspecified. Sorting makes the result "1,3". With duplicate labels, indexOf
            // returns the first match.
            val result = filter.filter { it.value }.keys.map { items.indexOf(it) + 1 }.toMutableList()
            if (result.size > 1 ) result.sortWith(RoomFilterComparator())
            listener?.onFilterChanged(mapOf("layout" to result.joinToString(",")))
            dismiss()
        }
        view.findViewById<ImageView>(ViewIds.close_button).setOnClickListener {
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Orders indices in plain ascending numeric order.
     */
    class RoomFilterComparator : Comparator<Int> {
        override fun compare(o1: Int, o2: Int): Int {
            return compareValues(o1, o2)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val parent = view?.parent as View
        parent.setBackgroundColor(0)
        val behavior = BottomSheetBehavior.from(parent)
        behavior.isHideable = false
        // The peek height waits for the dialog to show, because only then is the content measured.
        dialog?.setOnShowListener {
            behavior.peekHeight = view?.measuredHeight ?: 0
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_realty_room_filter, container)
    }
}
