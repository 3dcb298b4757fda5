/*
 * Shows a bottom sheet where the user picks a date, a time and a time type for a route search,
 * then writes the choice into the shared RouteSearchManager conditions and tells an optional
 * listener. newInstance puts the transit type into the arguments; setupDialog inflates and binds
 * the layout, reads that type back, then calls initializeViews. initializeViews seeds the pickers
 * from the stored conditions through setupDateTimePicker and selects the matching tab. The
 * selectedYear to selectedMinute fields are the state shared by the picker and button callbacks,
 * and the OK handler reads them. Pausing the fragment dismisses the dialog.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import app.databinding.TimePickerBinding;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.Calendar;
import java.util.EventListener;

import jp.co.weltalin.android.app.navi.lsp.utils.DateTimeUtil;
import jp.co.weltalin.android.app.navi.lsp.utils.DateUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.ResourceUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager;
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager.DateTimeType;
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager.TransitType;
import jp.co.weltalin.android.apps.map.R;

public class RouteDateTimeSettingDialogFragment extends BottomSheetDialogFragment {

    private static final String KEY_TRANSIT_TYPE = "transitType";
    /**
     * Hour limit for the last-train rule in the OK handler. If the date label shows today and the
     * hour is below this value, the date moves back one day: 01:30 with LAST_TRAIN becomes
     * yesterday's date at 01:30.
     */
    private static final int LATE_NIGHT_TIME = 3;

    private TimePickerBinding binding;
    private BottomSheetBehavior bottomSheetBehavior;
    private OptionSettingListener listener;

    /**
     * Only a starting value; initializeViews overwrites it from the stored conditions.
     */
    private RouteSearchManager.DateTimeType selectedDateTimeType = RouteSearchManager.DateTimeType.DEPARTURE_TIME;
    private int selectedYear;
    /**
     * Zero-based, as Calendar.MONTH. setDatePickerButtonText always normalizes the date fields
     * through a Calendar before storing them.
     */
    private int selectedMonth;
    private int selectedDayOfMonth;
    private int selectedHour;
    private int selectedMinute;

    /**
     * Stays null until setupDialog reads the arguments; null is handled the same as any type other
     * than FLIGHT.
     */
    private TransitType transitType = null;

    public interface OptionSettingListener extends EventListener {
        void onFinishOptionSetting(DateTimeType dateTimeType, Calendar displayCal);
    }

    /**
     * Links TabLayout indices to DateTimeType values; initializeViews passes the positions
     * straight to getTabAt.
     */
    private enum RouteDateTimeTypeTab {
        DEPARTURE_TIME(0, DateTimeType.DEPARTURE_TIME),
        ARRIVAL_TIME(1, DateTimeType.ARRIVAL_TIME),
        LAST_TRAIN(2, DateTimeType.LAST_TRAIN),
        FIRST_TRAIN(3, DateTimeType.FIRST_TRAIN);

        private int position;
        private DateTimeType dateTimeType;

        RouteDateTimeTypeTab(int position,  DateTimeType dateTimeType) {
            this.position = position;
            this.dateTimeType = dateTimeType;
        }

        /**
         * TabのIndexからenumに変換
         * @param position TabのIndex
         * @return DateTimeType
         */
        public static DateTimeType getDateTimeTypeFromPosition(int position) {
            // Linear search over the four entries; an index with no entry falls back to
            // DEPARTURE_TIME.
            for (RouteDateTimeTypeTab tab : RouteDateTimeTypeTab.values()) {
                if (tab.position == position) {
                    return tab.dateTimeType;
                }
            }
            return DateTimeType.DEPARTURE_TIME;
        }

        /**
         * enumからTabのIndexに変換
         * @param dateTimeType DateTimeType
         * @return TabのIndex
         */
        public static int getPositionFromDateTimeType(DateTimeType dateTimeType) {
            // A type with no entry, including null since equals(null) is false, falls back to the
            // DEPARTURE_TIME tab at index 0.
            for (RouteDateTimeTypeTab tab : RouteDateTimeTypeTab.values()) {
                if (tab.dateTimeType.equals(dateTimeType)) {
                    return tab.position;
                }
            }
            return DEPARTURE_TIME.position;
        }
    }

    /**
     * Runs on each tab selection. For last and first train the time picker and current-time button
     * are disabled, but selectedHour keeps its value and the OK handler still uses it.
     */
    private void changeDialogMode(TabLayout.Tab tab) {
        selectedDateTimeType = RouteDateTimeTypeTab.getDateTimeTypeFromPosition(tab.getPosition());
        switch (selectedDateTimeType) {
            case DEPARTURE_TIME:
            case ARRIVAL_TIME:
                binding.timePicker.setEnabled(true);
                binding.currentTimeButton.setEnabled(true);
                break;
            case LAST_TRAIN:
            case FIRST_TRAIN:
                binding.timePicker.setEnabled(false);
                binding.currentTimeButton.setEnabled(false);
                break;
        }
    }

    private void initializeViews(View content) {
        // bottomSheetBehavior設定
        this.bottomSheetBehavior = BottomSheetBehavior.from((View)content.getParent());
        this.bottomSheetBehavior.setHideable(false);
        this.bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // A drag is forced back to expanded, so the user can't collapse the sheet by
                // dragging; setHideable(false) also keeps it from hiding.
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });

        binding.closeButton.setOnClickListener(v -> dismiss());

        RouteSearchManager.RouteSearchConditions conditions = RouteSearchManager.getInstance().conditions;

        // 日付・時刻を設定
        Calendar calendar = Calendar.getInstance();
        // Flight searches keep their own date, separate from the regular departure date.
        calendar.setTime(transitType == TransitType.FLIGHT ? conditions.getFlightDate() : conditions.getDepartureDate());
        setupDateTimePicker(calendar);

        // タブ設定
        selectedDateTimeType = transitType == TransitType.FLIGHT ? conditions.getFlightDateTimeType() : conditions.getDateTimeType();
        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                changeDialogMode(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The listener is registered before select(), so a change of selection runs
        // changeDialogMode and the enabled state matches the stored type.
        binding.tabLayout.getTabAt(RouteDateTimeTypeTab.getPositionFromDateTimeType(selectedDateTimeType)).select();

        // OKボタン設定
        binding.okButton.setOnClickListener((View v) -> {
            // The choice is written to both the regular and the flight fields, whatever the
            // transit type.
            conditions.setDateTimeType(selectedDateTimeType);
            conditions.setFlightDateTimeType(selectedDateTimeType);

            Calendar selectedCalendar = Calendar.getInstance();
            // Only year to minute are set; seconds and milliseconds keep the current clock values
            // from getInstance.
            selectedCalendar.set(selectedYear, selectedMonth, selectedDayOfMonth, selectedHour, selectedMinute);

            // 終電指定で当日が選択され、時間が3時より前の場合はひとつ前の日付にする
            if (selectedDateTimeType == DateTimeType.LAST_TRAIN && selectedHour < LATE_NIGHT_TIME &&
                    ResourceUtils.getString(R.string.route_date_time_today).equals(binding.dateButton.getText())) {
                // "Today" is detected by comparing the label text with the today string that
                // setDatePickerButtonText writes, not by comparing dates.
                selectedCalendar.add(Calendar.DATE, -1);
            }

            conditions.setDepartureDate(selectedCalendar.getTime());
            conditions.setFlightDate(selectedCalendar.getTime());

            // A new date invalidates earlier result paging, so both page indices go back to the
            // first page.
            conditions.setSummaryPageIndex(0);
            conditions.setFlightPageIndex(0);

            // The listener is kept only in a field, not in the arguments, so it can be null unless
            // newInstance or setListener gave it.
            if (listener != null) {
                listener.onFinishOptionSetting(selectedDateTimeType, selectedCalendar);
            }
            dismiss();
        });
    }

    public static RouteDateTimeSettingDialogFragment newInstance(TransitType transitType, OptionSettingListener listener) {
        RouteDateTimeSettingDialogFragment fragment = new RouteDateTimeSettingDialogFragment();
        fragment.listener = listener;

        Bundle args = new Bundle();
        args.putSerializable(KEY_TRANSIT_TYPE, transitType);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * 選択された年月日を保持し、当日・前日・翌日または日付をボタンにセットする。
     * @param year 選択された年
     * @param month 選択された月
     * @param dayOfMonth 選択された日付
     */
    private void setDatePickerButtonText(int year, int month, int dayOfMonth) {
        // Calendar is lenient by default, so a day out of range rolls into the next or previous
        // month. Day 0 of March becomes the last day of February, which lets the previous and next
        // buttons cross month ends.
        Calendar selected = Calendar.getInstance();
        selected.set(year, month, dayOfMonth);

        selectedYear = selected.get(Calendar.YEAR);
        selectedMonth = selected.get(Calendar.MONTH);
        selectedDayOfMonth = selected.get(Calendar.DAY_OF_MONTH);

        // 比較のため当日、前日、翌日をセット
        Calendar today = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        // Same normalization: on the 1st, day 0 rolls back to the end of the previous month.
        yesterday.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH) - 1);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH) + 1);

        String displayText;
        // Checked in order today, yesterday, tomorrow; any other date is shown as formatted year,
        // month, day and weekday.
        if (DateUtils.compareDates(selected.getTime(), today.getTime()) == 0) {
            displayText = ResourceUtils.getString(R.string.route_date_time_today);
        } else if (DateUtils.compareDates(selected.getTime(), yesterday.getTime()) == 0) {
            displayText = ResourceUtils.getString(R.string.route_date_time_yesterday);
        } else if (DateUtils.compareDates(selected.getTime(), tomorrow.getTime()) == 0) {
            displayText = ResourceUtils.getString(R.string.route_date_time_tommorow);
        } else {
            displayText = DateTimeUtil.formatYearMonthDayWeekday(selected.getTime());
        }
        // The OK handler reads this label back for the last-train check, so it must stay the exact
        // today string.
        binding.dateButton.setText(displayText);
    }

    /**
     * 日付・時刻の初期値と、Pickerやボタンによる変更処理をセットアップする。
     * @param calendar 初期表示する日時
     */
    private void setupDateTimePicker(Calendar calendar) {
        // Seeds the shared fields first; the picker listeners and buttons below all work on these
        // values.
        selectedYear = calendar.get(Calendar.YEAR);
        selectedMonth = calendar.get(Calendar.MONTH);
        selectedDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        selectedHour = calendar.get(Calendar.HOUR_OF_DAY);
        selectedMinute = calendar.get(Calendar.MINUTE);

        // 時刻設定
        binding.timePicker.setIs24HourView(true);
        binding.timePicker.setHour(selectedHour);
        binding.timePicker.setMinute(selectedMinute);
        // The time picker reports back only through this callback; the OK handler reads the
        // fields, not the picker.
        binding.timePicker.setOnTimeChangedListener((v, hour, minute) -> {
            selectedHour = hour;
            selectedMinute = minute;
        });

        // 現在時刻に戻すボタンの処理
        binding.currentTimeButton.setOnClickListener((v) -> {
            // Resets the picker to the current time and the date label to today.
            Calendar now = Calendar.getInstance();
            binding.timePicker.setHour(now.get(Calendar.HOUR_OF_DAY));
            binding.timePicker.setMinute(now.get(Calendar.MINUTE));
            setDatePickerButtonText(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        });

        // 当日・前日・翌日ボタンの初期化と、日付指定時の処理
        setDatePickerButtonText(selectedYear, selectedMonth, selectedDayOfMonth);

        // The date dialog opens on the current selection and sends its result through
        // setDatePickerButtonText, so the fields and the label stay in step.
        binding.dateButton.setOnClickListener((View v) ->
                new DatePickerDialog(getContext(),
                        (view, year, mon, day) -> {
                            setDatePickerButtonText(year, mon, day);
                        },
                        selectedYear,
                        selectedMonth,
                        selectedDayOfMonth
                ).show()
        );

        // 前日ボタンの処理
        binding.previousDayButton.setOnClickListener((View v) -> {
            // Passes day minus one and lets setDatePickerButtonText normalize it: 1 March gives
            // day 0, which becomes the last day of February.
            setDatePickerButtonText(selectedYear, selectedMonth, selectedDayOfMonth - 1);
        });

        // 翌日ボタンの処理
        binding.nextDayButton.setOnClickListener((View v) -> {
            // Day plus one rolls over the month end the same way, for example 31 January to 1
            // February.
            setDatePickerButtonText(selectedYear, selectedMonth, selectedDayOfMonth + 1);
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // The dialog is not kept across a pause and has to be opened again after the user returns.
        dismiss();
    }

    public void setListener(OptionSettingListener listener) {
        this.listener = listener;
    }

    /**
     * Order matters: inflate, set the content view, bind, read the arguments, then
     * initializeViews. initializeViews needs the binding, the sheet parent and transitType.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        View contentView = View.inflate(getContext(), R.layout.dialog_fragment_route_date_time_setting, null);
        dialog.setContentView(contentView);
        dialog.setOnShowListener(dialog1 -> {
            // bottomSheetBehavior is assigned only in initializeViews, so the show callback checks
            // it before expanding the sheet.
            if (bottomSheetBehavior == null) {
                return;
            }
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        });
        binding = (TimePickerBinding) DataBindingUtil.bind(contentView);

        Bundle bundle = getArguments();
        // With no arguments, transitType stays null and the regular departure date and type are
        // used.
        if(bundle != null) {
            transitType = (TransitType) bundle.getSerializable(KEY_TRANSIT_TYPE);
        }
        initializeViews(contentView);
    }
}
