/*
 * Shows a bottom sheet where the user picks a departure or arrival tab, a date and a time for a
 * car route search, and writes the choice into the shared RouteSearchManager conditions.
 * setupDialog inflates and binds the layout, then calls initializeViews, which reads the stored
 * conditions, seeds the pickers through setupDateTimePicker and wires the tabs and buttons. The
 * picked values live in the selected* fields. Date changes go through setDatePickerButtonText and
 * time changes through the time picker listener, and each falls back to the current moment when
 * the pick leaves the window from now to MAX_DAY_OF_MONTH days ahead. Submitting notifies the
 * listener, dismisses the sheet and logs through the parent RouteFragment.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.app.Dialog
import android.view.View
import androidx.databinding.DataBindingUtil
import app.databinding.DateTimeSettingBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.tabs.TabLayout
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.EventListener
import java.util.Locale
import jp.co.weltalin.android.app.navi.lsp.utils.DateTimeUtil
import jp.co.weltalin.android.app.navi.lsp.utils.DateUtils
import jp.co.weltalin.android.app.navi.lsp.utils.ResourceUtils
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager.DateTimeType
import jp.co.weltalin.android.apps.map.R

class CarRouteDateTimeSettingDialogFragment : BottomSheetDialogFragment() {

    private var listener: DateTimeSettingListener? = null
    private var binding: DateTimeSettingBinding? = null
    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null
    /**
     * Kept so that onDestroy can remove the same callback instance from the behavior.
     */
    private var onBottomSheetCallback: BottomSheetBehavior.BottomSheetCallback? = null
    private var onTabSelectedListener: TabLayout.OnTabSelectedListener? = null

    /**
     * Working date and time in Calendar terms, so the month is zero-based; Submit builds its
     * result from these five fields rather than reading the widgets.
     */
    private var selectedYear: Int = 0
    private var selectedMonth: Int = 0
    private var selectedDayOfMonth: Int = 0
    private var selectedHour: Int = 0
    private var selectedMinute: Int = 0
    private var selectedDateTimeType: DateTimeType = DateTimeType.DEPARTURE_TIME

    interface DateTimeSettingListener : EventListener {
        /**
         * The Calendar passed here keeps the seconds and milliseconds of the moment Submit was
         * tapped, because only year to minute are set on it.
         */
        fun onFinishDateTimeSetting(dateTimeType: DateTimeType, calendar: Calendar)
    }

    // 出発時刻・到着時刻のタブ
    private enum class RouteDateTimeTypeTab(private val position: Int, private val dateTimeType: DateTimeType) {
        DEPARTURE_TIME(0, DateTimeType.DEPARTURE_TIME),
        ARRIVAL_TIME(1, DateTimeType.ARRIVAL_TIME);

        companion object {
            /**
             * An unknown position, for example 5, falls back to DEPARTURE_TIME; getPosition
             * likewise maps any other type to tab 0.
             */
            fun fromPosition(position: Int): DateTimeType =
                values().firstOrNull { it.position == position }?.dateTimeType ?: DEPARTURE_TIME.dateTimeType

            fun getPosition(dateTimeType: DateTimeType): Int =
                values().firstOrNull { it.dateTimeType == dateTimeType }?.position ?: DEPARTURE_TIME.position
        }
    }

    private fun changeDialogMode(tab: TabLayout.Tab) {
        selectedDateTimeType = RouteDateTimeTypeTab.fromPosition(tab.position)
        // Both known tabs enable the time picker and the current-time button; any other type
        // leaves them as they are.
        when (selectedDateTimeType) {
            DateTimeType.DEPARTURE_TIME, DateTimeType.ARRIVAL_TIME -> {
                binding?.timePicker?.setEnabled(true)
                binding?.setCurrentTimeButton?.setEnabled(true)
            }
            else -> {
            }
        }
    }

    private val routeFragment: RouteFragment
        get() {
            // Precondition: the dialog must be shown as a child of a RouteFragment, otherwise this
            // cast throws.
            return parentFragment as RouteFragment
        }

    private fun initializeViews(view: View) {
        // The content view's parent is the sheet container, so this works only after setupDialog
        // has attached the view with setContentView.
        bottomSheetBehavior = (view.parent as View).let { parent ->
            BottomSheetBehavior.from(parent)
        }

        bottomSheetBehavior?.let { behavior ->
            behavior.isHideable = false
            // Not hideable, and drags are forced back to expanded, so the sheet cannot be swiped
            // away.
            onBottomSheetCallback = BottomSheetStateCallback(behavior).also {
                behavior.addBottomSheetCallback(it)
            }
        }

        binding?.apply {
            cancelButton.setOnClickListener {
                dismiss()
            }

            val naviParameters = RouteSearchManager.getInstance().conditions
            val specifiedDate: Calendar = Calendar.getInstance().also {
                // The picker is seeded from departureDate even when the stored type is arrival
                // time.
                it.time = naviParameters.departureDate
            }
            setupDateTimePicker(specifiedDate)
            // Any stored type other than departure or arrival is shown as departure.
            selectedDateTimeType = if (naviParameters.dateTimeType == DateTimeType.DEPARTURE_TIME ||
                naviParameters.dateTimeType == DateTimeType.ARRIVAL_TIME) {
                naviParameters.dateTimeType
            } else {
                DateTimeType.DEPARTURE_TIME
            }

            onTabSelectedListener = object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    changeDialogMode(tab)
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                }

                override fun onTabReselected(tab: TabLayout.Tab) {
                }
            }
            dateTimeSettingTabs.addOnTabSelectedListener(onTabSelectedListener as TabLayout.OnTabSelectedListener)
            // If the target tab is already selected, TabLayout reports a reselect rather than a
            // select, so selectedDateTimeType here comes from the assignment above and not from
            // changeDialogMode.
            dateTimeSettingTabs.getTabAt(RouteDateTimeTypeTab.getPosition(selectedDateTimeType))?.select()

            submitButton.setOnClickListener {
                naviParameters.setDateTimeType(selectedDateTimeType)
                // The same type and date are written both to the route fields and to the flight
                // fields.
                naviParameters.flightDateTimeType = selectedDateTimeType

                val selectedDateTime = Calendar.getInstance()
                selectedDateTime.set(selectedYear, selectedMonth, selectedDayOfMonth, selectedHour, selectedMinute)
                naviParameters.departureDate = selectedDateTime.time
                naviParameters.flightDate = selectedDateTime.time
                // Both page indices go back to 0 together with the new date and time.
                naviParameters.summaryPageIndex = 0
                naviParameters.flightPageIndex = 0

                listener?.onFinishDateTimeSetting(selectedDateTimeType, selectedDateTime)
                dismiss()

                routeFragment.ult.logCarRerouteClick()
                // For a pick of 09:05, the string ends in 0905 followed by the seconds of the tap.
                val time = SimpleDateFormat(
                    "yyyyMMddHHmmss",
                    Locale.JAPAN
                ).format(selectedDateTime.time)
                routeFragment.ult.logCarTimeEvent((selectedDateTimeType == DateTimeType.DEPARTURE_TIME), time)
            }
        }
    }

    /**
     * The time is set first and the date last; setDatePickerButtonText receives today, which
     * refreshes the selected date fields and the label.
     */
    private fun setCurrentDateTime() {
        val calendar = Calendar.getInstance()
        binding?.timePicker?.apply {
            hour = calendar.get(Calendar.HOUR_OF_DAY)
            minute = calendar.get(Calendar.MINUTE)
        }
        setDatePickerButtonText(
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )
    }

    private fun setDatePickerButtonText(year: Int, month: Int, dayOfMonth: Int) {
        // Calendar is lenient, so out-of-range days from the prev and next buttons roll into the
        // neighbouring month; for example, day 0 becomes the last day of the previous month.
        val picked = Calendar.getInstance().also { it.set(year, month, dayOfMonth) }
        val today = Calendar.getInstance()
        val maxDay = (today.clone() as Calendar).also { it.add(Calendar.DAY_OF_MONTH, MAX_DAY_OF_MONTH) }
        // Adding one to the day of month also rolls over, so on the last day of a month tomorrow
        // becomes the first of the next month.
        val tomorrow = Calendar.getInstance().also { it.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH) + 1) }
        // When DateUtils.compareDates returns 1 against today or -1 against the limit day, the
        // whole picker is reset to now through setCurrentDateTime and the selected date fields are
        // left untouched here.
        if (DateUtils.compareDates(picked.time, today.time) == 1 ||
            DateUtils.compareDates(picked.time, maxDay.time) == -1) {
            setCurrentDateTime()
        } else {
            selectedYear = picked.get(Calendar.YEAR)
            selectedMonth = picked.get(Calendar.MONTH)
            selectedDayOfMonth = picked.get(Calendar.DAY_OF_MONTH)

            // The label reads today or tomorrow for those two days and otherwise shows the date
            // formatted with its weekday.
            val buttonText = when {
                DateUtils.compareDates(picked.time, today.time) == 0 -> {
                    ResourceUtils.getString(R.string.route_date_time_today)
                }
                DateUtils.compareDates(picked.time, tomorrow.time) == 0 -> {
                    ResourceUtils.getString(R.string.route_date_time_tommorow)
                }
                else -> {
                    DateTimeUtil.formatYearMonthDayWeekday(picked.time)
                }
            }
            binding?.datePickerButton?.text = buttonText
        }
    }

    /**
     * Copies the starting calendar into the selected fields before any widget is touched, because
     * the listeners registered below read those fields.
     */
    private fun setupDateTimePicker(calendar: Calendar) {
        selectedYear = calendar.get(Calendar.YEAR)
        selectedMonth = calendar.get(Calendar.MONTH)
        selectedDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)
        selectedHour = calendar.get(Calendar.HOUR_OF_DAY)
        selectedMinute = calendar.get(Calendar.MINUTE)

        binding?.apply {

            timePicker.setIs24HourView(true)
            timePicker.hour = selectedHour
            timePicker.minute = selectedMinute
            // Valid picks run from now up to, but not including, midnight after the last allowed
            // day; a pick outside that range resets the date and time to now.
            timePicker.setOnTimeChangedListener { _, h, m ->
                val now = Calendar.getInstance()
                val nowLimitDay = Calendar.getInstance().also {
                        it.add(Calendar.DAY_OF_MONTH, MAX_DAY_OF_MONTH + 1) // 最終日の翌日0時まで
                        it.set(Calendar.HOUR_OF_DAY, 0)
                        it.set(Calendar.MINUTE, 0)
                    }
                val pickTime = Calendar.getInstance().also {
                        it.set(Calendar.YEAR, selectedYear)
                        it.set(Calendar.MONTH, selectedMonth)
                        it.set(Calendar.DAY_OF_MONTH, selectedDayOfMonth)
                        it.set(Calendar.HOUR_OF_DAY, h)
                        it.set(Calendar.MINUTE, m)
                    }

                // For example, choosing 08:00 today when it is already 10:00 makes pickTime
                // earlier than now, so the reset branch runs.
                if (pickTime.timeInMillis < now.timeInMillis ||
                    nowLimitDay.timeInMillis <= pickTime.timeInMillis) {
                    selectedYear = now.get(Calendar.YEAR)
                    selectedMonth = now.get(Calendar.MONTH)
                    selectedDayOfMonth = now.get(Calendar.DAY_OF_MONTH)
                    timePicker.hour = now.get(Calendar.HOUR_OF_DAY)
                    timePicker.minute = now.get(Calendar.MINUTE)
                    setDatePickerButtonText(selectedYear, selectedMonth, selectedDayOfMonth)
                } else {
                    selectedHour = h
                    selectedMinute = m
                }
            }

            setCurrentTimeButton.setOnClickListener {
                setCurrentDateTime()
            }

            // Sets the initial label and applies the same range check to the starting date, so a
            // stored date outside the window is replaced by now.
            setDatePickerButtonText(selectedYear, selectedMonth, selectedDayOfMonth)
            datePickerButton.setOnClickListener {
                // The picked date still passes through setDatePickerButtonText, so it is subject
                // to the same range check as the arrow buttons.
                DatePickerDialog(requireContext(), { _, year, month, dayOfMonth ->
                    setDatePickerButtonText(year, month, dayOfMonth)
                }, selectedYear, selectedMonth, selectedDayOfMonth).apply {
                    val maxDate = Calendar.getInstance().also {
                        it.add(Calendar.DAY_OF_MONTH, MAX_DAY_OF_MONTH)
                    }
                    // The calendar dialog is limited to the same window of today up to
                    // MAX_DAY_OF_MONTH days ahead.
                    datePicker.minDate = Calendar.getInstance().timeInMillis
                    datePicker.maxDate = maxDate.timeInMillis
                    show()
                }
            }
            datePrevButton.setOnClickListener {
                setDatePickerButtonText(selectedYear, selectedMonth, selectedDayOfMonth - 1)
            }
            dateNextButton.setOnClickListener {
                setDatePickerButtonText(selectedYear, selectedMonth, selectedDayOfMonth + 1)
            }
        }
    }

    /**
     * The content view must be set before initializeViews, which reads the view's parent to find
     * the sheet behavior.
     */
    @SuppressLint("RestrictedApi")
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        val view = View.inflate(context, R.layout.dialog_fragment_car_route_date_time_setting, null).also {
            dialog.setContentView(it)
        }

        // This runs after initializeViews has stored the behavior, so the sheet opens fully
        // expanded.
        dialog.setOnShowListener {
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        }
        binding = DataBindingUtil.bind(view)
        initializeViews(view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Unregisters the tab listener and the sheet callback that initializeViews added.
        binding?.dateTimeSettingTabs?.removeOnTabSelectedListener(onTabSelectedListener as TabLayout.OnTabSelectedListener)
        onBottomSheetCallback?.let { bottomSheetBehavior?.removeBottomSheetCallback(it) }
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen closes the sheet, and any unsubmitted choice is discarded.
        dismiss()
    }

    fun setListener(listener: DateTimeSettingListener?) {
        this.listener = listener
    }

    companion object {

        /**
         * Number of days ahead of today that may be picked; the date dialog, the range checks and
         * the time limit all add this value.
         */
        const val MAX_DAY_OF_MONTH = 60

        /**
         * The listener can be replaced later through setListener.
         */
        fun newInstance(listener: DateTimeSettingListener?): CarRouteDateTimeSettingDialogFragment =
            CarRouteDateTimeSettingDialogFragment().also {
                it.listener = listener
            }
    }
}
