/*
 * Shows a checkbox list of ramen tags and returns the chosen tags as a single filter value. The
 * saved TAG filter is read from the activity-scoped RamenFiltersViewModel as comma-separated
 * 1-based indices, and it pre-checks the matching boxes. Checkbox changes update a
 * SelectionTracker. Apply sends the tracker's selected indices joined by commas, and reset sends
 * an empty value. Both then close the screen.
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
import jp.co.weltalin.android.app.navi.lsp.R as LspR
import jp.co.weltalin.android.app.navi.lsp.fragments.BaseFragment
import jp.co.weltalin.android.app.navi.lsp.thememap.ramen.RamenFilterPresenter
import jp.co.weltalin.android.app.navi.lsp.thememap.ramen.SelectionTracker
import jp.co.weltalin.android.app.navi.lsp.viewmodels.RamenFiltersViewModel
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import jp.co.weltalin.android.apps.map.R

/**
 * ラーメン地図のタグフィルタの選択画面
 */
class RamenTagFilterFragment() : BaseFragment() {
    /**
     * Null when the framework built the fragment through the no-arg constructor.
     */
    private var opener: FilterChangeListener? = null

    /**
     * The opener. A screen that the fragment manager recreates (rotation, process restore)
     * filters the theme map under it.
     */
    private val listener: FilterChangeListener
        get() = opener ?: parentFragmentManager.fragments.filterIsInstance<ThemeMapFragment>().last()

    /**
     * The listener is kept only in a field, not in arguments, so it is lost on recreation. The
     * getter above then requires at least one ThemeMapFragment in the parent fragment manager;
     * otherwise last() throws.
     */
    constructor(listener: FilterChangeListener) : this() {
        opener = listener
    }

    /**
     * Scoped to the activity, so this is the same instance the injectors' getFiltersViewModel
     * returns. First use must happen while the fragment is attached.
     */
    private val filtersViewModel: RamenFiltersViewModel by lazy { ViewModelProviders.of(activity!!).get(RamenFiltersViewModel::class.java) }
    private val filterChecked: SelectionTracker by lazy { SelectionTracker(resources.getStringArray(R.array.ramen_filter_tag).toList()) }

    /**
     * Inflated with the list as parent only for layout params and not attached. The caller adds
     * it. The view must already exist.
     */
    private fun getCheckBoxLayout(): AppCompatCheckBox {
        return LayoutInflater.from(context).inflate(
            R.layout.layout_thememap_filter_check_box,
            view!!.findViewById<LinearLayout>(LspR.id.filter_list),
            false
        ) as AppCompatCheckBox
    }

    companion object {
        // ramen の tag フィルタ表示
        fun open(activity: MainActivity, listener: FilterChangeListener) {
            val f = RamenTagFilterFragment(
                listener
            )
            activity.openOuterFragment(f)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_ramenmap_filter, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 初回表示時の選択フィルター状態

        val tagFilter = (filtersViewModel.filters.value?.get(RamenFilterPresenter.FilterKeys.TAG.filterName) as? String)?.split(",")

        // タイトル
        view.findViewById<TextView>(LspR.id.filter_title)?.setText(R.string.filter_ramen_tag)

        // 注釈
        view.findViewById<TextView>(LspR.id.filter_notice)?.setText(R.string.filter_ramen_tag_notice)

        // Boxes follow the string-array order, and saved IDs are position plus one. A saved value
        // of "1,3" checks the first and third boxes.
        filterChecked.listIds.forEachIndexed { index, it ->
            val checkBox = getCheckBoxLayout()
            checkBox.text = it
            checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                filterChecked.setSelected(buttonView.text.toString(), isChecked)
            }
            // 以前選択されているか
            if (tagFilter?.contains((index+1).toString())==true) {
                // The change listener is set before this line, so restoring the check also records
                // the tag in the tracker.
                checkBox.isChecked = true
            }
            this.view!!.findViewById<LinearLayout>(LspR.id.filter_list).addView(checkBox)
        }

        // 決定ボタン
        view.findViewById<TextView>(LspR.id.filter_apply_button)?.setOnClickListener {
            // このカンマ区切りの文字列がフィルタに渡されるIDのリストとなる
            val tagAry = filterChecked.selectedIndices
            // The format must match the split in onViewCreated so reopening restores the boxes.
            // For example, indices 1 and 3 give "1,3".
            val params = mapOf(RamenFilterPresenter.FilterKeys.TAG.filterName to tagAry.joinToString(","))
            listener.onFilterChanged(params)
            // The listener is notified before the fragment closes.
            finish()
        }

        // 初期化ボタン
        view.findViewById<TextView>(LspR.id.filter_reset_button)?.setOnClickListener {
            // タグはすべて解除
            filterChecked.clear()
            val params = mapOf(RamenFilterPresenter.FilterKeys.TAG.filterName to "")
            listener.onFilterChanged(params)
            finish()
        }

        // クローズボタン
        view.findViewById<ImageView>(LspR.id.filter_close_button)?.setOnClickListener {
            // Closes without notifying the listener, so checkbox changes made here are dropped
            // with this instance's tracker.
            finish()
        }
    }
}
