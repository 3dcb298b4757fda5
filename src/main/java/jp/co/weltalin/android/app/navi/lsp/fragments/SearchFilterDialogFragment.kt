/*
 * Shows a full-screen dialog for editing the POI search filters held by the activity-scoped
 * PoiSearcherViewModel. Edits go to a lazily made clone of the current filters, not to the shared
 * value. Once the LiveData emits a non-null value, the views are wired up and the clone's state is
 * pushed into them. Check toggles and slider moves then write back into the clone and refresh the
 * count on the submit button. Submit hands the clone to the view model and dismisses; cancel only
 * dismisses.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import java.util.EnumMap
import java.util.LinkedHashMap
import jp.co.weltalin.android.app.navi.lsp.R.id as ViewIds
import jp.co.weltalin.android.app.navi.lsp.search.param.CheckableFilter
import jp.co.weltalin.android.app.navi.lsp.search.param.Filters
import jp.co.weltalin.android.app.navi.lsp.search.param.LastChangedFilter
import jp.co.weltalin.android.app.navi.lsp.search.param.MinMaxRange
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.ult.searchfilter.FiltersUlt
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LocationViewModel2
import jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult.PoiSearcherViewModel
import jp.co.weltalin.android.app.navi.lsp.views.searchresults.RangeSlider
import jp.co.weltalin.android.apps.map.R

class SearchFilterDialogFragment : AppCompatDialogFragment(),
    Observer<Filters?>,
    Filters.FiltersChangeListener,
    CompoundButton.OnCheckedChangeListener,
    RangeSlider.OnRangeChangedListener {

    private val viewModel by lazy {
        ViewModelProviders.of(requireActivity()).get(PoiSearcherViewModel::class.java)
    }

    private val filters by lazy {
        // The `!!` needs filtersLiveData to hold a value on first access. This fragment is set as
        // the clone's listener, then onFiltersChanged sets the first submit label. Later LiveData
        // emissions do not re-clone, because the property is lazy.
        viewModel.filtersLiveData.value!!.clone().also {
            it.filtersListener = this
        }.also {
            onFiltersChanged(it)
        }
    }

    private val prices by lazy {
        requireActivity().resources.getIntArray(R.array.poi_search_prices)
    }

    private val filterMap by lazy {
        // Built on first use from requireView(), so it must not be read before the view exists.
        // Both the smoking radio buttons and filter_open are entered here as plain
        // CompoundButtons.
        EnumMap<CheckableFilter, CompoundButton>(CheckableFilter::class.java).also {
            val v = requireView()
            it[CheckableFilter.LUNCH] = v.findViewById(ViewIds.filter_lunch)
            it[CheckableFilter.COUPON] = v.findViewById(ViewIds.filter_coupon)
            it[CheckableFilter.PARKING] = v.findViewById(ViewIds.filter_parking)
            it[CheckableFilter.SANITATION] = v.findViewById(ViewIds.filter_sanitation)
            it[CheckableFilter.CREDIT_CARD] = v.findViewById(ViewIds.filter_credit_card)
            it[CheckableFilter.SMOKING] = v.findViewById(ViewIds.filter_smoking)
            it[CheckableFilter.NO_SMOKING] = v.findViewById(ViewIds.filter_no_smoking)
            it[CheckableFilter.PRIVATE] = v.findViewById(ViewIds.filter_private)
            it[CheckableFilter.GIRLS] = v.findViewById(ViewIds.filter_girls)
            it[CheckableFilter.ALL_YOU_CAN_EAT] = v.findViewById(ViewIds.filter_all_you_can_eat)
            it[CheckableFilter.ALL_YOU_CAN_DRINK] = v.findViewById(ViewIds.filter_all_you_can_drink)
            it[CheckableFilter.PAYPAY] = v.findViewById(ViewIds.filter_paypay)
            it[CheckableFilter.RESERVATION] = v.findViewById(ViewIds.filter_reservation)
            it[CheckableFilter.OPEN] = v.findViewById(ViewIds.filter_open)
        }
    }

    private fun applyFilters() {
        // This is a no-op while there is no view, so it is safe to call from click handlers after
        // teardown.
        val v = view ?: return
        filterMap.forEach { (type, view) ->
            view.isChecked = filters.getFilter(type)
        }
        // filter_open_any is the other choice in the open group, so it is checked exactly when
        // filter_open is not.
        v.findViewById<RadioButton>(ViewIds.filter_open_any).isChecked =
            !v.findViewById<RadioButton>(ViewIds.filter_open).isChecked
        val price = filters.price
        // For example, with prices [0, 1000, 2000] and a min of 1000, start becomes 1. A null min,
        // or one not in the array, falls back to 0 and the end falls back to the slider max.
        v.findViewById<RangeSlider>(ViewIds.price_range_slider).start = findPriceIndex(price?.min, 0)
        v.findViewById<RangeSlider>(ViewIds.price_range_slider).end =
            findPriceIndex(price?.max, v.findViewById<RangeSlider>(ViewIds.price_range_slider).max)
        // The "any" choice is checked only when neither smoking option is.
        v.findViewById<RadioButton>(ViewIds.filter_smoking_any).isChecked =
            !v.findViewById<RadioButton>(ViewIds.filter_no_smoking).isChecked &&
                !v.findViewById<RadioButton>(ViewIds.filter_smoking).isChecked
    }

    /**
     * Matches by exact value only, with no nearest-value search.
     */
    private fun findPriceIndex(price: Int?, defaultValue: Int): Int {
        price ?: return defaultValue
        val index = prices.indexOf(price)
        return if (index >= 0) {
            index
        } else {
            defaultValue
        }
    }

    private fun initializeViews(view: View) {
        // All logging is skipped while ult is null, that is, until customLoggerManager is set.
        ult?.logFilterView(spaceId)
        view.findViewById<ImageView>(ViewIds.filter_cancel_button).setOnClickListener {
            ult?.logClick(spaceId, FiltersUlt.ClickEvent.FILTER_CANCEL)
            dismiss()
        }
        view.findViewById<TextView>(ViewIds.filter_submit_button).setOnClickListener { postSearchFilterEvent() }
        view.findViewById<TextView>(ViewIds.filter_clear_button).setOnClickListener {
            ult?.logClick(spaceId, FiltersUlt.ClickEvent.FILTER_CLEAR)
            // After a reset, applyFilters refreshes the views. Each check state that changes fires
            // onCheckedChanged, which writes the same value back into filters.
            filters.reset()
            applyFilters()
        }
        view.findViewById<RangeSlider>(ViewIds.price_range_slider).apply {
            // Slider positions are indexes into prices, so the top position is the last price.
            max = prices.size - 1
            minDiff = 1
            listener = this@SearchFilterDialogFragment
        }
        // Every mapped button reports to onCheckedChanged. The two "any" radio buttons are not in
        // the map, so they change no filter.
        filterMap.forEach { (_, view) ->
            view.setOnCheckedChangeListener(this)
        }
        // The PayPay box is shown only when isFilterExcludePayPay() is true.
        view.findViewById<CheckBox>(ViewIds.filter_paypay).visibility =
            if (filters.isFilterExcludePayPay()) View.VISIBLE else View.GONE
        applyFilters()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Tying the observer to viewLifecycleOwner ends observation with the view. The current
        // value is delivered on subscribe, which triggers onChanged.
        viewModel.filtersLiveData.observe(viewLifecycleOwner, this)
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        filterMap.forEach { (type, view) ->
            if (view === buttonView) {
                filters.setFilter(type, isChecked)
                return
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, theme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.search_result_filter_bottom_sheet, container, false)
    }

    override fun onFiltersChanged(filters: Filters) {
        // The view is null-safe here because this can also run while the view is absent.
        view?.findViewById<TextView>(ViewIds.filter_submit_button)?.text = getString(
            R.string.search_result_filter_bottom_sheet_button_submit, filters.countQueryParams()
        )
    }

    override fun onRangeChanged(slider: RangeSlider) {
        val minIndex = slider.start
        val maxIndex = slider.end
        // Positions outside prices are ignored and leave the labels and filter unchanged.
        if (minIndex >= prices.size || maxIndex >= prices.size) {
            return
        }
        val minPrice = prices[minIndex]
        val maxPrice = prices[maxIndex]
        view?.also { rootView ->
            rootView.findViewById<TextView>(ViewIds.price_min_text).text =
                getString(R.string.search_filter_price, minPrice)
            // A negative top price is shown as the no-maximum label instead of a number.
            rootView.findViewById<TextView>(ViewIds.price_max_text).text = if (maxPrice >= 0)
                getString(R.string.search_filter_price, maxPrice)
            else
                getString(R.string.search_filter_no_max_price)
        }
        // Non-positive prices become null, meaning no bound. For example, 0 to -1 gives
        // MinMaxRange(null, null).
        filters.price = MinMaxRange(minPrice.takeIf { it > 0 }, maxPrice.takeIf { it > 0 })
    }

    override fun onStart() {
        super.onStart()

        dialog?.window?.apply {
            // The window fills the screen and its background is cleared, so the layout's own
            // background is what shows.
            setLayout(MATCH_PARENT, MATCH_PARENT)
            setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    private fun postSearchFilterEvent() {
        // The local copy names the lazy working clone, not the LiveData value. The log compares it
        // with the current value, or with an empty Filters if there is none.
        val filters = this@SearchFilterDialogFragment.filters
        ult?.logFilterSubmit(
            spaceId, filters, viewModel.filtersLiveData.value ?: Filters(LinkedHashMap())
        )
        // LocationViewModel2 comes from the same activity scope. Its location mode is reset before
        // the filters are applied.
        ViewModelProviders.of(requireActivity()).get(LocationViewModel2::class.java)
            .resetLocationMode()
        viewModel.applyFilters(filters, LastChangedFilter.FILTER)
        dismiss()
    }

    /**
     * Runs on each non-null emission, re-wiring listeners and re-syncing views from the working
     * clone.
     */
    override fun onChanged(t: Filters?) {
        if (t == null) {
            return
        }

        val view = requireView()
        initializeViews(view)
        view.isFocusableInTouchMode = true
        view.requestFocus()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Created only when customLoggerManager is set to non-null. Setting it back to null keeps the
     * earlier instance.
     */
    private var ult: FiltersUlt? = null

    /**
     * 計測用パラメータのprefix
     */
    var spaceId: SpaceId
        get() {
            // The value is stored by enum name in the fragment arguments. Missing arguments, a
            // missing key or an unknown name all give SpaceId.None.
            val arguments = arguments
            if (arguments == null) {
                return SpaceId.None
            }
            val spaceIdStr = arguments.getString(SPACE_ID_ARG)
            val spaceId = if (spaceIdStr == null) {
                null
            } else {
                SpaceId.values().find { it.name == spaceIdStr }
            }
            return spaceId ?: SpaceId.None
        }
        set(value) {
            (arguments ?: Bundle().also { arguments = it }).putString(SPACE_ID_ARG, value.name)
        }

    var customLoggerManager: CustomLoggerManager? = null
        set(value) {
            // The new manager is stored first, then ult is built from it only when it is non-null.
            field = value

            if (value == null) {
                return
            }
            ult = FiltersUlt(value)
        }

    companion object {
        /**
         * This is the key in the arguments bundle under which spaceId is read and written.
         */
        private const val SPACE_ID_ARG = "_space_id_"
    }
}
