/*
 * Shows a date as three scrolling lists for year, month and day, and keeps the chosen year, month
 * and dayOfMonth in fields that start at the current time. initView inflates the layout and gives
 * each list an adapter and listener objects built from this picker. It then positions all three
 * lists through updateSelections. Every list position is a field value minus listOffset; the month
 * and day lists also add a third of their adapter's count. refreshDays must run whenever month or
 * year changes, since it rebuilds the day adapter for that month and clamps the day to the month's
 * length.
 */
package jp.co.weltalin.android.apps.mic.maps.common.view;

import android.content.Context;
import android.graphics.Color;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import jp.co.weltalin.android.apps.mic.maps.common.R;

public class YLoopDatePicker extends LinearLayout {
	private int minYear = 1970;
	// 0番目の位置調整
	int listOffset = 1;

	/* 年 */
	FrameLayout yearFrame;
	ImageView yearImage;
	private YLoopListView yearList;
	YearAdapter yearAdapter;

	/* 月 */
	FrameLayout monthFrame;
	ImageView monthImage;
	private YLoopListView monthList;
	MonthAdapter monthAdapter;

	/* 日 */
	FrameLayout dayFrame;
	ImageView dayImage;
	private YLoopListView dayList;
	DayAdapter dayAdapter;

	private int textSize = 22;
	private int textColor = Color.BLACK;
	private int maskColor = Color.GRAY;

	/** 選択日付 */
	int year, month, dayOfMonth;

	/* コールバックリスナー */
	DatePicker.OnDateChangedListener onDateChangedListener;

	/**
	 * コンストラクタ
	 * 
	 * @param context
	 */
	public YLoopDatePicker(Context context) {
		super(context);

		initView(context);
	}

	/**
	 * コンストラクタ
	 * 
	 * @param context
	 * @param attrs
	 */
	public YLoopDatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView(context);
	}


	/**
	 * OnDateChangedListener設定
	 * 
	 * @param listener
	 */
	public void setOnDateChangedListener(DatePicker.OnDateChangedListener listener) {
		onDateChangedListener = listener;
	}
	
	/**
	 * These field initializers run before either constructor body, so the listener objects already
	 * exist when initView hands them to the lists.
	 */
	private DateScrollListener dateScrollListener = new DateScrollHandler(this);
	private PositionFixedListener yearPositionListener  = new YearPositionListener(this);
	private PositionFixedListener monthPositionListener = new MonthPositionListener(this);
	private PositionFixedListener dayPositionListener   = new DayPositionListener(this);

	/**
	 * ビュー初期化
	 * 
	 * @param context
	 */
	private void initView(Context context) {
		// This replaces the field's initial 1, and every selection formula here subtracts 2.
		// ListView.setSelection puts the given row at the top, so the wanted row ends up two rows
		// below the top.
		listOffset = 2;
		
		/* 現在の時刻取得 */
		Time now = new Time();
		now.setToNow();

		// Time.month is 0-based and monthDay is 1-based; the formulas in updateSelections and
		// refreshDays rely on exactly these ranges.
		year = now.year;
		month = now.month;
		dayOfMonth = now.monthDay;

		LayoutInflater inflator =
				(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated with no root and then attached with addView, so the inflated tree
		// becomes one child of this LinearLayout.
		ViewGroup parent =
				(ViewGroup) inflator.inflate(R.layout.common_loop_date_picker, null);

		/* Frame */
		yearFrame = (FrameLayout) parent.findViewById(R.id.FrameYear);
		monthFrame = (FrameLayout) parent.findViewById(R.id.FrameMonth);
		dayFrame = (FrameLayout) parent.findViewById(R.id.FrameDay);

		/* Image */
		yearImage = (ImageView) parent.findViewById(R.id.ImageYear);
		monthImage = (ImageView) parent.findViewById(R.id.ImageMonth);
		dayImage = (ImageView) parent.findViewById(R.id.ImageDay);

		/* ListView */
		yearList = (YLoopListView) parent.findViewById(R.id.ListYear);
		monthList = (YLoopListView) parent.findViewById(R.id.ListMonth);
		dayList = (YLoopListView) parent.findViewById(R.id.ListDay);

		/* 親ビューに追加 */
		addView(parent);

		/* 年 */
		yearList.setLoopEnabled(false);
		yearList.setItemHeightFromContext(getContext(), textSize);
		yearAdapter = new YearAdapter();
		yearList.setAdapter(yearAdapter);
		yearList.setSelection(0);
		yearList.setOnPositionFixedListener(yearPositionListener);

		/* 月 */
		monthList.setItemHeightFromContext(getContext(), textSize);
		monthAdapter = new MonthAdapter();
		monthList.setAdapter(monthAdapter);
		// The list starts at the beginning of the middle third of the month adapter;
		// updateSelections at the end of initView then moves it to the current month.
		monthList.setSelection(monthAdapter.getCount() / 3);
		monthList.setOnPositionFixedListener(monthPositionListener);

		/* 日 */
		dayList.setItemHeightFromContext(getContext(), textSize);
		dayAdapter = new DayAdapter(context);
		// The day adapter starts from the current time here; refreshDays later rebuilds it from
		// day 1 of the chosen month.
		dayAdapter.setBaseTime(now.toMillis(false));
		dayList.setAdapter(dayAdapter);
		dayList.setSelection(dayAdapter.getCount() / 3);
		dayList.setOnPositionFixedListener(dayPositionListener);

		/* EnableListener */
		yearList.setOnEnableChangedListener(new YearEnableListener(this));
		monthList.setOnEnableChangedListener(new MonthEnableListener(this));
		dayList.setOnEnableChangedListener(new DayEnableListener(this));

		/* MaskのAlpha値を変更 */
		ImageView[] maskViews = {
				(ImageView) parent.findViewById(R.id.ImageYearMask),
				(ImageView) parent.findViewById(R.id.ImageMonthMask),
				(ImageView) parent.findViewById(R.id.ImageDayMask) };
		for (ImageView view : maskViews) {
			// ImageView.setAlpha takes 0 to 255, so 170 leaves each mask partly see-through.
			view.setAlpha(170);
		}

		// 現在日を選択
		updateSelections();
	}

	/**
	 * 何も処理しない
	 */
	public void setYeat(int year) {
	}

	/**
	 * 年を取得
	 */
	public int getYear() {
		return this.year;
	}

	/**
	 * 月を取得
	 */
	public int getMonth() {
		return month;
	}

	/**
	 * 日を取得
	 */
	public int getDayOfMonth() {
		return dayOfMonth;
	}

	/**
	 * 日時を設定.
	 * 
	 * @param year 年
	 * @param monthOfYear 月
	 * @param dayOfMonth 日
	 */
	public void setDate(int year, int monthOfYear, int dayOfMonth) {
		this.year = year;
		this.month = monthOfYear;
		this.dayOfMonth = dayOfMonth;

		// The lists are positioned before refreshDays, so the day list is placed once with the old
		// adapter and again after any clamping of dayOfMonth.
		updateSelections();
		refreshDays();
	}

	/**
	 * 日の表示を更新
	 */
	public void refreshDays() {
		Time date = new Time();
		// Time.set(monthDay, month, year) with monthDay 1 means the base passed to the day adapter
		// is always the first day of the chosen month.
		date.set(1, month, year);

		int maxDay = dayAdapter.setBaseTime(date.toMillis(false));
		// This clamps a day past the month's end: dayOfMonth 31 with a maxDay of 30 becomes 30.
		if (maxDay < dayOfMonth) {
			dayOfMonth = maxDay;
		}

		dayAdapter.notifyDataSetChanged();
		// The adapter's count may have changed, so the center offset is recomputed before the new
		// selection is set.
		dayList.updateCenterOffset();


		// dayOfMonth is 1-based, hence the minus 1. With a count of 93, day 15 gives 31 + 14 - 2 =
		// 43.
		dayList.setSelection(dayAdapter.getCount() / 3
				+ (dayOfMonth - 1) - listOffset);
	}

	/**
	 * リスト表示更新
	 */
	public void updateSelections() {
		// The year index counts from minYear: with minYear 1970 and year 1975 the result is 5 - 2
		// = 3.
		yearList.setSelection(year - minYear - listOffset);
		// month is 0-based: with a count of 36, month 4 gives 12 + 4 - 2 = 14.
		monthList.setSelection(monthAdapter.getCount() / 3
				+ month - listOffset);
		dayList.setSelection(dayAdapter.getCount() / 3
				+ (dayOfMonth - 1) - listOffset);

		// 選択色強調
		ListHighlighter.highlight(yearList, 1, textColor, textColor);
	}

	/**
	 * 最大日付を設定
	 * 
	 * @param maxDate 最大日
	 */
	public void setMaxDate(long maxDate) {
		Time time = new Time();
		time.set(maxDate);

		// Only the year is taken from the limit; the month and day of maxDate are not applied to
		// any list.
		yearAdapter.setMaxYear(time.year);
		yearAdapter.notifyDataSetChanged();
		yearList.updateCenterOffset();

		refreshDays();
		updateSelections();
	}

	/**
	 * 最小日付を設定
	 * 
	 * @param minDate 最小日
	 */
	public void setMinDate(long minDate) {
		Time time = new Time();
		time.set(minDate);

		// minYear is the base of the year index in updateSelections, so it is kept equal to the
		// year handed to the adapter.
		minYear = time.year;
		yearAdapter.setMinYear(time.year);
		yearAdapter.notifyDataSetChanged();
		yearList.updateCenterOffset();

		// refreshDays runs before updateSelections, so all three lists are repositioned against
		// the updated adapters.
		refreshDays();
		updateSelections();
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Each list's setEnabled also calls its enable listener. The adapters are then told to
		// redraw their rows with the new state.
		yearList.setEnabled(enabled);
		monthList.setEnabled(enabled);
		dayList.setEnabled(enabled);

		yearAdapter.setEnabled(enabled);
		monthAdapter.setEnabled(enabled);
		dayAdapter.setEnabled(enabled);

		yearAdapter.notifyDataSetChanged();
		monthAdapter.notifyDataSetChanged();
		dayAdapter.notifyDataSetChanged();
	}
}
