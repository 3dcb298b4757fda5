/*
 * Shows a checklist of coupon brands and returns the chosen brands as a filter. Brand names come
 * from a string array resource, and boxes whose 1-based position appears in the comma-separated
 * BRAND value of the activity-scoped CouponFiltersViewModel start checked. Apply sends the checked
 * indices joined by commas to the listener, reset clears the checks and sends an empty string, and
 * close sends nothing; all three then finish the screen.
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
import jp.co.weltalin.android.app.navi.lsp.thememap.coupon.CouponCheckedItems
import jp.co.weltalin.android.app.navi.lsp.thememap.coupon.CouponFilterPresenter
import jp.co.weltalin.android.app.navi.lsp.viewmodels.CouponFiltersViewModel
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity

class CouponFilterFragment() : BaseFragment() {
    private var opener: FilterChangeListener? = null

    /**
     * The opener. A screen that the fragment manager recreates (rotation, process restore)
     * filters the theme map under it.
     */
    private val listener: FilterChangeListener
        get() = opener ?: parentFragmentManager.fragments.filterIsInstance<ThemeMapFragment>().last()

    /**
     * Only this constructor sets opener; an instance recreated through the no-argument constructor
     * has none.
     */
    constructor(listener: FilterChangeListener) : this() {
        opener = listener
    }

    private val filtersViewModel: CouponFiltersViewModel by lazy {
        // Scoped to the activity, so every fragment of that activity asking for it gets the same
        // instance.
        ViewModelProviders.of(activity!!).get(CouponFiltersViewModel::class.java)
    }

    private val filterChecked: CouponCheckedItems by lazy {
        val brandNames = resources.getStringArray(R.array.coupon_filter_brand).toList()
        CouponCheckedItems(brandNames)
    }

    companion object Launcher {
        fun open(activity: MainActivity, listener: FilterChangeListener) {
            activity.openOuterFragment(CouponFilterFragment(listener))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_coupon_filter, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A BRAND value that is missing or not a String leaves checkedItem null and no box
        // pre-checked. Example: "1,3" splits to ["1","3"], so the first and third boxes start
        // checked; contains compares whole elements, so "1" does not check the tenth box.
        val checkedItem = (filtersViewModel.filters.value
                ?.get(CouponFilterPresenter.FilterKeys.BRAND.filterName) as? String)
                ?.split(",")

        // チェックボックスを挿入
        for ((index, name) in filterChecked.items.withIndex()) {
            getCheckBoxLayout().apply {
                text = name
                // Attached before isChecked is set, so pre-checked boxes are also recorded in
                // filterChecked.
                setOnCheckedChangeListener { compoundButton, b ->
                    filterChecked.setChecked(compoundButton.text.toString(), b)
                }
                if (checkedItem != null && checkedItem.contains("${index + 1}")) {
                    isChecked = true
                }
            }.let { view.findViewById<LinearLayout>(ViewIds.layout_check_boxes).addView(it) }
        }

        // 適用ボタンタップ
        view.findViewById<TextView>(ViewIds.button_apply)?.setOnClickListener {
            listener.onFilterChanged(mapOf(CouponFilterPresenter.FilterKeys.BRAND.filterName to filterChecked.getCheckedIndices().joinToString(",")))
            finish()
        }
        // リセットボタンタップ
        view.findViewById<TextView>(ViewIds.button_reset)?.setOnClickListener {
            filterChecked.clear()
            listener.onFilterChanged(mapOf(CouponFilterPresenter.FilterKeys.BRAND.filterName to ""))
            finish()
        }
        // 閉じるボタンタップ
        view.findViewById<ImageView>(ViewIds.button_close)?.setOnClickListener {
            finish()
        }
    }

    /**
     * The box container is passed only for layout params and the box is not attached; view!!
     * relies on the fragment view already existing, as it does during onViewCreated.
     */
    private fun getCheckBoxLayout()
            = LayoutInflater.from(context).inflate(R.layout.layout_thememap_filter_check_box,
            view!!.findViewById<ViewGroup>(ViewIds.layout_check_boxes), false) as AppCompatCheckBox
}
