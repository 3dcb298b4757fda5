/*
 * Shows a ramen-taste filter screen with one checkbox per taste label from resources, prechecked
 * from the taste value held in the activity-scoped filters view model. Checkbox changes go into a
 * SelectionTracker. Apply sends the tracker's selected indices, joined with commas, under the
 * taste filter key to the listener. Clear sends an empty string instead, and both close the screen
 * afterward. The listener is the one given to show, or after recreation the last ThemeMapFragment
 * in the parent fragment manager.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.thememap

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.lifecycle.ViewModelProviders

import jp.co.weltalin.android.app.navi.lsp.R.id as ViewIds
import jp.co.weltalin.android.app.navi.lsp.fragments.BaseFragment
import jp.co.weltalin.android.app.navi.lsp.thememap.ramen.RamenFilterPresenter
import jp.co.weltalin.android.app.navi.lsp.thememap.ramen.SelectionTracker
import jp.co.weltalin.android.app.navi.lsp.viewmodels.RamenFiltersViewModel
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity

class RamenTasteFilterFragment() : BaseFragment() {

    /**
     * Set only through the secondary constructor, so it is null when the system recreates the
     * fragment with the no-argument constructor.
     */
    private var opener: FilterChangeListener? = null

    /**
     * The opener. A screen that the fragment manager recreates (rotation, process restore)
     * filters the theme map under it.
     */
    private val listener: FilterChangeListener
        get() = opener ?: parentFragmentManager.fragments.filterIsInstance<ThemeMapFragment>().last()

    constructor(listener: FilterChangeListener) : this() {
        opener = listener
    }

    /**
     * Scoped to the activity, so the filter values are shared with any other fragment of the same
     * activity that asks for this view model.
     */
    private val filtersViewModel by lazy {
        ViewModelProviders.of(activity!!).get(RamenFiltersViewModel::class.java)
    }

    private val filterChecked by lazy {
        SelectionTracker(resources.getStringArray(R.array.ramen_filter_taste).toList())
    }

    /**
     * Passes the list only so the checkbox gets matching layout parameters; attachToRoot is false,
     * so the caller adds the checkbox itself.
     */
    private fun getCheckBoxLayout() =
        LayoutInflater.from(context)
        .inflate(R.layout.layout_thememap_filter_check_box, view!!.findViewById<LinearLayout>(ViewIds.filter_list), false) as AppCompatCheckBox

    companion object {
        fun show(activity: MainActivity, listener: FilterChangeListener) {
            val fragment = RamenTasteFilterFragment(listener)
            activity.openOuterFragment(fragment)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_ramenmap_filter, container, false)
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)

        val filterValueMap = filtersViewModel.filters.value
        // Reads the stored taste value as comma-separated strings; it is null when the key is
        // absent or the value is not a String, which leaves every box unchecked.
        val selectedItems = (filterValueMap?.get(RamenFilterPresenter.FilterKeys.TASTE.filterName) as? String)?.split(",")

        v.findViewById<TextView>(ViewIds.filter_title)?.setText(R.string.filter_ramen_taste)
        v.findViewById<TextView>(ViewIds.filter_notice)?.setText(R.string.filter_ramen_taste_notice)

        filterChecked.listIds.forEachIndexed { i, it ->
            val checkBox = getCheckBoxLayout()
            checkBox.text = it

            // The listener is attached before the restore below, so prechecking a box also records
            // it in the tracker.
            checkBox.setOnCheckedChangeListener { compoundButton, checked ->
                filterChecked.setSelected(compoundButton.text.toString(), checked)
            }

            selectedItems?.let {
                // Stored entries are 1-based: the box at index 0 is checked when the list holds
                // "1", and the box at index 2 when it holds "3".
                if (it.contains((i + 1).toString())){
                    checkBox.isChecked = true
                }
            }

            view!!.findViewById<LinearLayout>(ViewIds.filter_list).addView(checkBox)
        }

        v.findViewById<TextView>(ViewIds.filter_apply)?.setOnClickListener {
            listener.onFilterChanged(mapOf(RamenFilterPresenter.FilterKeys.TASTE.filterName to filterChecked.selectedIndices.joinToString(",")))
            finish()
        }

        v.findViewById<TextView>(ViewIds.filter_clear)?.setOnClickListener {
            filterChecked.clear()
            listener.onFilterChanged(mapOf(RamenFilterPresenter.FilterKeys.TASTE.filterName to ""))
            finish()
        }

        v.findViewById<ImageView>(ViewIds.filter_close)?.setOnClickListener {
            finish()
        }
    }
}
