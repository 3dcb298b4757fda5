/*
 * Shows the filter options of a MassThemeMapEntity in a bottom sheet and writes the user's choice
 * into the activity-scoped ThemeFiltersViewModel under the "statusInfo" key. onCreateView builds
 * one CheckBox per option when filterMultiSelectFlag is true, and otherwise one RadioGroup of
 * RadioButtons. onViewCreated then runs createCheckbox or createRadioButton on those views. These
 * restore the checked state from the current filters and set the apply and clear listeners. Apply,
 * clear and both close controls end in closeFilterView, which fades the view and then removes the
 * fragment.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.thememap

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.core.view.children
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import app.databinding.ScrollableActionBinding

import jp.co.weltalin.android.app.navi.lsp.massthememap.MassThemeMapEntity
import jp.co.weltalin.android.app.navi.lsp.viewmodels.ThemeFiltersViewModel

import jp.co.weltalin.android.apps.map.R

import rx.Subscription

/**
 * A fragment for displaying the filter view as a bottom sheet in massthemeMap.
 */
class ThemeMassFilterViewFragment : BottomSheetDialogFragment() {
    companion object {
        /**
         * The entity is kept in the arguments bundle under "entity", which the entity getter reads
         * back, so MassThemeMapEntity must be Serializable.
         */
        fun create(entity: MassThemeMapEntity): ThemeMassFilterViewFragment {
            return ThemeMassFilterViewFragment().apply {
                arguments = Bundle().apply { putSerializable("entity", entity) }
            }
        }
    }

    /** Kept in the arguments, so it comes back with a sheet that the fragment manager recreates. */
    val entity: MassThemeMapEntity get() = requireArguments().getSerializable("entity") as MassThemeMapEntity

    /**
     * Assigned in onCreateView; any access before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding : ScrollableActionBinding
    private val filtersViewModel by lazy {
        // Scoped to the activity, so every fragment of that activity that asks for
        // ThemeFiltersViewModel gets the same instance and the same filter map.
        ViewModelProvider(requireActivity(), ViewModelProvider.NewInstanceFactory()).get(
            ThemeFiltersViewModel::class.java)
    }
    private var subscription: Subscription? = null

    /**
     * Fades the view out and removes this fragment when the animation ends.
     * @param view the base view.
     * @return Unit
     */
    private fun closeFilterView(view: View) {
        val duration = view.resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
        // Moves to translationY 0 and fades to alpha 0; the fragment stays attached until the
        // animation ends.
        view.animate()
            .translationY(0F)
            .alpha(0F)
            .setDuration(duration)
            .setListener(object : AnimatorListenerAdapter() {
                /**
                 * This method is called when the animation is finished.
                 * @param animation Animation
                 *
                 */
                override fun onAnimationEnd(animation: Animator) {
                    // commit() is asynchronous, so the fragment is removed only when the
                    // transaction runs.
                    parentFragmentManager.beginTransaction().remove(this@ThemeMassFilterViewFragment).commit()
                }
            })
    }

    /**
     * Creates a divider placed after each filter item.
     * @return View
     */
    private fun createBorder(): View {
        val divider = View(context)
        divider.background = resources.getDrawable(R.color.common_separator_ui2021)
        val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2)
        // context is null when the fragment is not attached, and then the divider gets no vertical
        // margins.
        context?.resources?.let {
            val margin = it.getDimensionPixelSize(R.dimen.theme_mass_poi_filter_list_margin)
            params.setMargins(0, margin, 0, margin)
        }
        divider.layoutParams = params
        return divider
    }

    /**
     * Restores the checked state of the check boxes from the current filters
     * and sets the listeners of the apply and clear buttons.
     *
     */
    private fun createCheckbox(view: View){
        @Suppress("UNCHECKED_CAST")
        val createCheckFilter = (filtersViewModel.filters.value as HashMap<String, Any>?) ?: HashMap()
        createCheckFilter["statusInfo"]?.also {
            binding.buttonContainer.children.forEach {
                // Dividers are plain Views and are skipped here. Each box whose text is in the
                // "statusInfo" list is checked; other boxes keep their unchecked state.
                if (it is CheckBox) {
                    createCheckFilter["statusInfo"]?.also { popupList ->
                        if (popupList is ArrayList<*> && popupList.contains(it.text)) {
                            it.isChecked = true
                        }
                    }
                }
            }
        }
        binding.primaryButtonText.setOnClickListener {
            // Texts of the checked boxes, in container order; the list is empty when none is
            // checked.
            val filterNameList = binding.buttonContainer.children.filterIsInstance<CheckBox>()
                .filter { it.isChecked }
                .map { it.text.toString() }.toList()
            filtersViewModel.setFilters(entity, filterNameList,false)
            closeFilterView(view)
        }
        binding.secondaryButtonText.setOnClickListener {  binding.buttonContainer.children.forEach {
            if (it is CheckBox) {
                it.isChecked = false
            }
        }
            // Removes the key from the map the view model already holds, then assigns it again so
            // observers are notified.
            createCheckFilter.remove("statusInfo")
            filtersViewModel.filters.value = createCheckFilter
            closeFilterView(view)
        }
    }

    /**
     * Restores the checked radio button from the current filters
     * and sets the listeners of the apply and clear buttons.
     *
     */
    private fun createRadioButton(view: View){
        @Suppress("UNCHECKED_CAST")
        val createFilter = (filtersViewModel.filters.value as HashMap<String, Any>?) ?: HashMap()
        // Listeners are set once for each RadioGroup found, so with the single group added in
        // onCreateView they are set only once.
        binding.buttonContainer.children.forEach { radioGroup ->
            if (radioGroup is RadioGroup){
                createFilter["statusInfo"]?.also { popupList ->
                    if (popupList is ArrayList<*>) {
                        for (child in radioGroup.children) {
                            if (child is RadioButton) {
                                if (popupList.contains(child.text)) {
                                    child.isChecked = true
                                    // Stops at the first match because a RadioGroup keeps only one
                                    // button checked.
                                    break
                                }
                            }
                        }
                    }
                }
                binding.primaryButtonText.setOnClickListener {
                    @Suppress("UNCHECKED_CAST")
                    val configFilter = (filtersViewModel.filters.value as HashMap<String, Any>?) ?: HashMap()
                    val filterNameList = arrayListOf<String>()
                    // checkedRadioButtonId is -1 when nothing is checked; findViewById then
                    // returns null, so filterNameList stays empty.
                    val radioButton = radioGroup.findViewById<RadioButton>(radioGroup.checkedRadioButtonId)
                    val filterName = radioButton?.text
                    if (filterName?.isNotEmpty() == true){
                        filterNameList.add(filterName.toString())
                    }
                    if (filterNameList.size > 0) {
                        // Stores a one-element list, the same list shape that the restore steps
                        // read.
                        configFilter["statusInfo"] = filterNameList
                    }
                    else {
                        createFilter.remove("statusInfo")
                    }
                    filtersViewModel.filters.value = configFilter
                    closeFilterView(view)
                }
                binding.secondaryButtonText.setOnClickListener {
                    // clearCheck unchecks every button in the group.
                    radioGroup.clearCheck()
                    createFilter.remove("statusInfo")
                    filtersViewModel.filters.value = createFilter
                    closeFilterView(view)
                }
            }
        }
    }

    /**
     *
     * @param inflater LayoutInflater
     * @param container ViewGroup?
     * @param savedInstanceState Bundle?
     * @return View?
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_theme_mass_filter_view, container, false
        )
        binding.messageText.text = entity.filterName
        val filterList = entity.filterItem

        // Compared with true, so a null flag takes the radio branch.
        if (entity.filterMultiSelectFlag == true){
            filterList?.forEach {
                // Check boxes go straight into the container, each followed by a divider.
                val RadioButton = CheckBox(context)
                RadioButton.textSize = 16F
                RadioButton.text = it
                    binding.buttonContainer.addView(RadioButton as View)
                    binding.buttonContainer.addView(createBorder())
            }
        }else {
            // The dividers are added inside the group, between the buttons.
            val radioGroup = RadioGroup(context)
            filterList?.forEach {
                val RadioButton = RadioButton(context)
                RadioButton.textSize = 16F
                RadioButton.text = it
                radioGroup.addView(RadioButton as View)
                radioGroup.addView(createBorder())
            }
            binding.buttonContainer.addView(radioGroup)

        }
        return binding.root
    }

    override fun onDestroy() {
        subscription?.let { sub ->
            sub.unsubscribe()
        }
        super.onDestroy()
    }

     /**
      *
      * @param view the base view.
      * @param savedInstanceState Bundle?
      * @return Unit
      */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clears the parent's background so only the inflated layout shows.
        val parent = view.parent as View
        parent.setBackgroundColor(Color.TRANSPARENT)

        // BottomSheetBehavior.from throws IllegalArgumentException if the parent does not use a
        // BottomSheetBehavior.
        val from = BottomSheetBehavior.from(parent)
        // With isHideable false, the sheet cannot be swiped into the hidden state.
        from.isHideable = false

        val fragment = this
        dialog?.setOnShowListener {
            // Set when the dialog shows, after the view has been measured, so the collapsed sheet
            // shows the whole content.
            from.peekHeight = view.measuredHeight
        }

        // These two close the sheet without changing the filters.
        binding.submitButton.setOnClickListener {
            fragment.closeFilterView(view)
        }
        binding.bottomDivider.setOnClickListener {
            fragment.closeFilterView(view)
        }

        // Must take the same branch as onCreateView, because each helper looks for the view type
        // built there.
        if (entity.filterMultiSelectFlag == true){
            createCheckbox(view)
        }else{
            createRadioButton(view)
        }
    }

    @Suppress("EmptyFunctionBlock")
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
