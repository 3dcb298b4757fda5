/*
 * Lets the user edit the restaurant search filters of the enclosing SearchResultFragment in a
 * full-screen dialog, then run a new search with them. The view model is found by walking up the
 * fragment parents. Once the view exists, each non-null value of viewModel.filters runs
 * initializeViews, which wires the listeners, and applyFilters, which copies the filter state into
 * the widgets. Checkbox and price-slider changes are written into a private clone of the filters,
 * whose listener refreshes the submit button's count. The view model's filters change only when
 * submit calls search.
 */
package jp.co.weltalin.android.app.map.search.filter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CompoundButton
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.databinding.FilterBottomSheetBinding
import java.util.EnumMap
import jp.co.weltalin.android.app.map.search.SearchResultFragment
import jp.co.weltalin.android.app.map.search.SearchResultViewModel
import jp.co.weltalin.android.app.navi.lsp.search.param.CheckableFilter
import jp.co.weltalin.android.app.navi.lsp.search.param.CheckableFilter.*
import jp.co.weltalin.android.app.navi.lsp.search.param.Filters
import jp.co.weltalin.android.app.navi.lsp.search.param.LastChangedFilter
import jp.co.weltalin.android.app.navi.lsp.search.param.MinMaxRange
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.ult.searchfilter.FiltersUlt
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LocationViewModel2
import jp.co.weltalin.android.app.navi.lsp.views.searchresults.RangeSlider
import jp.co.weltalin.android.apps.map.R

class SearchFilterDialogFragment : AppCompatDialogFragment(), Observer<Filters?>,
                                   Filters.FiltersChangeListener,
                                   CompoundButton.OnCheckedChangeListener,
                                   RangeSlider.OnRangeChangedListener {

    /**
     * Scoped to the SearchResultFragment, so this dialog and the result screen share one view
     * model instance.
     */
    private val viewModel: SearchResultViewModel by viewModels(ownerProducer = {
        this.searchResultOwner()
    })

    private var _binding: FilterBottomSheetBinding? = null
    /**
     * Valid only between onViewCreated and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    /**
     * Cloned once on first access, so edits stay out of the view model until submit. The view
     * model's filters must be non-null by then. Later emissions do not re-clone. Calling
     * onFiltersChanged here sets the submit label right away when the binding already exists.
     */
    private val filters: Filters by lazy {
        viewModel.filters.value!!.clone().also {
            it.filtersListener = this
            onFiltersChanged(it)
        }
    }

    /**
     * A slider position is an index into this array. A value of 0 or less means that bound is
     * unset, and a negative maximum is shown as "no max".
     */
    private val prices: IntArray by lazy {
        requireActivity().resources.getIntArray(R.array.poi_search_prices)
    }

    /**
     * Reads binding views, so it must first be accessed after onViewCreated.
     */
    private val filterMap: EnumMap<CheckableFilter, CompoundButton> by lazy {
        EnumMap<CheckableFilter,CompoundButton>(CheckableFilter::class.java).apply {
            set(LUNCH,binding.lunchCheck)
            set(COUPON,binding.couponCheck)
            set(PARKING,binding.parkingCheck)
            set(SANITATION,binding.sanitationCheck)
            set(CREDIT_CARD,binding.creditCardCheck)
            set(SMOKING,binding.smokingCheck)
            set(NO_SMOKING,binding.noSmokingCheck)
            set(PRIVATE,binding.privateCheck)
            set(GIRLS,binding.girlsCheck)
            set(ALL_YOU_CAN_EAT,binding.allYouCanEatCheck)
            set(ALL_YOU_CAN_DRINK,binding.allYouCanDrinkCheck)
            set(PAYPAY,binding.paypayCheck)
            set(RESERVATION,binding.reservationCheck)
            set(OPEN,binding.openCheck)
        }
    }

    // Walks up from this fragment to the enclosing SearchResultFragment, which owns the view model.
    private fun Fragment.searchResultOwner(): ViewModelStoreOwner {
        var parent: Fragment? = this
        var result: Fragment? = null
        while (parent != null) {
            if (parent is SearchResultFragment) {
                result = parent
                break
            }
            parent = parent.parentFragment
        }
        // Throws if no ancestor is a SearchResultFragment.
        return result!!
    }

    var customLoggerManager: CustomLoggerManager? = null
        set(value) {
            field = value
            // Logging calls use ult?., so they are skipped until a logger manager is assigned.
            value?.let { ult = FiltersUlt(it) }
        }
    private var ult: FiltersUlt? = null
    /**
     * Looks up the stored enum name. A missing argument or an unknown name gives SpaceId.None.
     */
    val spaceId: SpaceId
        get() = arguments?.getString(SPACE_ID_ARG)?.let { involution ->
            SpaceId.values().find { it.name == involution }
        } ?: SpaceId.None
    fun setSpaceId(value: SpaceId) {
        // Creates and attaches the arguments bundle if the fragment has none yet.
        val args = arguments ?: Bundle().also { arguments = it }
        args.putString(SPACE_ID_ARG, value.name)
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Finds the filter by button identity. The "unspecified" checkboxes are not in the map, so
        // their changes are ignored here.
        filterMap.forEach { entry ->
            if (entry.value === buttonView) {
                filters.setFilter(entry.key, isChecked)
                return
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run in onCreate, before the dialog is built.
        setStyle(STYLE_NO_TITLE, theme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Binding happens in onViewCreated, not here.
        return inflater.inflate(R.layout.search_result_filter_bottom_sheet, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onFiltersChanged(filters: Filters) {
        // May be called while no view exists, for example from the lazy clone; the label update is
        // then skipped.
        _binding?.let { binding ->
            binding.submitButton.text = getString(R.string.search_result_filter_bottom_sheet_button_submit,
                                       filters.countQueryParams())
        }
    }

    override fun onRangeChanged(slider: RangeSlider) {
        // Ignores positions outside the array. Example: with 5 prices, start=0 and end=4 give
        // min=prices[0] and max=prices[4]. A min of 0 or less becomes a null lower bound.
        if (slider.start < prices.size && slider.end < prices.size) {
            val min = prices[slider.start]
            val max = prices[slider.end]
            _binding?.let { binding ->
                binding.minPriceText.text = getString(R.string.search_filter_price, min)
                binding.maxPriceText.text =
                    if (max >= 0) getString(R.string.search_filter_price, max)
                    else getString(R.string.search_filter_no_max_price)
            }
            filters.price =
                MinMaxRange(if (min <= 0) null else min, if (max <= 0) null else max)
        }
    }

    override fun onStart() {
        super.onStart()
        // Full-screen window with a transparent background, so the layout draws its own sheet.
        dialog?.window?.let {
            it.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                         WindowManager.LayoutParams.MATCH_PARENT)
            it.setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding = FilterBottomSheetBinding.bind(view)
        // Tied to viewLifecycleOwner, so updates stop once the view is destroyed.
        viewModel.filters.observe(viewLifecycleOwner, this)
    }

    override fun onChanged(filters: Filters?) {
        filters ?: return
        // Runs again on every emission, re-logging the view and re-applying the state of the
        // existing clone.
        initializeViews()
    }

    private fun initializeViews() {
        ult?.logFilterView(spaceId)
        binding.cancelButton.setOnClickListener {
            ult?.logClick(spaceId, FiltersUlt.ClickEvent.FILTER_CANCEL)
            dismiss()
        }
        binding.submitButton.setOnClickListener {
            postSearchFilterEvent()
        }
        binding.clearButton.setOnClickListener {
            ult?.logClick(spaceId, FiltersUlt.ClickEvent.FILTER_CLEAR)
            filters.reset()
            applyFilters()
        }
        // Slider positions run from 0 to prices.size-1, and minDiff keeps start and end at least
        // one step apart.
        binding.priceSlider.max = prices.size - 1
        binding.priceSlider.minDiff = 1
        binding.priceSlider.listener = this
        for (value in filterMap.values) {
            value.setOnCheckedChangeListener(this)
        }
        binding.paypayCheck.visibility = if (filters.isFilterExcludePayPay()) View.VISIBLE else View.GONE
        // Setting isChecked here fires onCheckedChanged, which writes the same values back into
        // filters.
        applyFilters()
        binding.root.isFocusableInTouchMode = true
        binding.root.requestFocus()
    }

    private fun applyFilters() {
        _binding ?: return
        filterMap.forEach { entry ->
            entry.value.isChecked = filters.getFilter(entry.key)
        }
        // The "unspecified" boxes are derived from the mapped ones rather than stored in filters.
        binding.openUnspecifiedCheck.isChecked = !binding.openCheck.isChecked
        val price = filters.price
        // A bound that is null or not in the array falls back to the slider's ends, which means
        // the full range.
        binding.priceSlider.start = findPriceIndex(price?.min, 0)
        binding.priceSlider.end = findPriceIndex(price?.max, binding.priceSlider.max)
        binding.smokingUnspecifiedCheck.isChecked =
            !binding.noSmokingCheck.isChecked && !binding.smokingCheck.isChecked
    }

    /**
     * Example: if prices are [0,1000,2000], then 2000 maps to 2 and 1500 maps to defaultValue.
     */
    private fun findPriceIndex(price: Int?, defaultValue: Int) =
        if (price != null) {
            val i = prices.indexOf(price)
            if (i >= 0) i else defaultValue
        } else {
            defaultValue
        }

    private fun postSearchFilterEvent() {
        ult?.let {
            // Logs the edited clone against the view model's current filters, or against an empty
            // Filters when there are none.
            it.logFilterSubmit(spaceId, filters, viewModel.filters.value ?: Filters(mutableMapOf()))
        }
        // Resets the location mode held in the activity-scoped LocationViewModel2 before the new
        // search starts.
        ViewModelProvider(requireActivity()).get(LocationViewModel2::class.java).resetLocationMode()
        viewModel.search(filters, LastChangedFilter.FILTER)
        dismiss()
    }

    companion object {
        private const val SPACE_ID_ARG = "_space_id_"
    }
}
