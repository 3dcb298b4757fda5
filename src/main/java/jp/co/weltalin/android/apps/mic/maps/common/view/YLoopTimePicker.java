/*
 * Shows a time as two scrolling lists, hours and minutes, and keeps the chosen hour and minute in
 * fields that start at the current time. initView inflates the layout and gives each list an
 * adapter, a starting row and listener objects built from this picker. It then positions both
 * lists through refreshSelections. Each position is a third of the adapter's count plus the value
 * minus listOffset, and every setter calls refreshSelections so the lists follow the fields.
 */
package jp.co.weltalin.android.apps.mic.maps.common.view;

import android.content.Context;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import jp.co.weltalin.android.apps.mic.maps.common.R;

public class YLoopTimePicker extends LinearLayout {
	// 0番目の位置調整
	int listOffset = 2;

	/* Hour */
	FrameLayout hourFrame;
	ImageView hourImage;
	private YLoopListView hourList;
	HourAdapter hourAdapter;

	/* Minute */
	FrameLayout minuteFrame;
	ImageView minuteImage;
	private YLoopListView minuteList;
	MinuteAdapter minuteAdapter;

	private int textSize = 22;

	/** 選択時間  */
	int hour, minute;

	/* コールバックリスナー */
	TimePicker.OnTimeChangedListener onTimeChangedListener;


	/**
	 * コンストラクタ
	 * 
	 * @param context
	 */
	public YLoopTimePicker(Context context) {
		super(context);

		initView(context);
	}

	/**
	 * コンストラクタ
	 * 
	 * @param context
	 * @param attrs
	 */
	public YLoopTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView(context);
	}


	/**
	 * OnTimeChangedListener設定
	 * 
	 * @param listener
	 */
	public void setOnTimeChangedListener(TimePicker.OnTimeChangedListener listener) {
		onTimeChangedListener = listener;
	}

	/**
	 * Field initializers run before the constructor body, so these listeners exist when initView
	 * passes them on.
	 */
	private PositionFixedListener hourPositionListener   = new HourPositionListener(this);
	private PositionFixedListener minutePositionListener = new MinutePositionListener(this);

	/**
	 * ビュー初期化
	 * 
	 * @param context
	 */
	private void initView(Context context) {
		// ListView.setSelection puts the row at the top, so subtracting 2 leaves the wanted row
		// two rows below it.
		listOffset = 2;
		
		/* 現在の時刻取得 */
		Time now = new Time();
		now.setToNow();

		// Time.hour runs from 0 to 23 and Time.minute from 0 to 59; refreshSelections adds them
		// directly to the offset.
		hour = now.hour;
		minute = now.minute;

		LayoutInflater inflator =
				(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup parent =
				(ViewGroup) inflator.inflate(R.layout.common_loop_time_picker, null);

		/* Frame */
		hourFrame = (FrameLayout) parent.findViewById(R.id.FrameHour);
		minuteFrame = (FrameLayout) parent.findViewById(R.id.FrameMinute);

		/* Image */
		hourImage = (ImageView) parent.findViewById(R.id.ImageHour);
		minuteImage = (ImageView) parent.findViewById(R.id.ImageMinute);

		/* ListView */
		hourList = (YLoopListView) parent.findViewById(R.id.ListHour);
		minuteList = (YLoopListView) parent.findViewById(R.id.ListMinute);

		/* 親ビューに追加 */
		addView(parent);

		/* 時 */
		hourList.setItemHeightFromContext(getContext(), textSize);
		hourAdapter = new HourAdapter();
		hourList.setAdapter(hourAdapter);
		// The list starts at the beginning of the middle third; refreshSelections at the end of
		// initView then moves it to the current hour.
		hourList.setSelection(hourAdapter.getCount() / 3);
		hourList.setOnPositionFixedListener(hourPositionListener);

		/* 分 */
		minuteList.setItemHeightFromContext(getContext(), textSize);
		minuteAdapter = new MinuteAdapter();
		minuteList.setAdapter(minuteAdapter);
		minuteList.setSelection(minuteAdapter.getCount() / 3);
		minuteList.setOnPositionFixedListener(minutePositionListener);

		/* OnEnableChangedListener */
		hourList.setOnEnableChangedListener(new HourEnableListener(this));
		minuteList.setOnEnableChangedListener(new MinuteEnableListener(this));

		/* MaskのAlpha値を変更 */
		ImageView[] maskViews = {
				(ImageView) parent.findViewById(R.id.ImageHourMask),
				(ImageView) parent.findViewById(R.id.ImageMinuteMask) };
		for (ImageView view : maskViews) {
			// On the 0 to 255 scale, 170 leaves the masks partly see-through.
			view.setAlpha(170);
		}

		// 現在時刻を選択
		refreshSelections();
	}

	/**
	 * 時を取得
	 */
	public int getHour() {
		return this.hour;
	}

	/**
	 * 分を取得
	 */
	public int getMinute() {
		return minute;
	}

	/**
	 * 時を設定.
	 * 
	 * @param hour 時
	 */
	public void setCurrentHour(int hour) {
		// The value is not range-checked; it goes straight into the row arithmetic in
		// refreshSelections.
		this.hour = hour;

		refreshSelections();
	}

	/**
	 * 分を設定.
	 * 
	 * @param minute 分
	 */
	public void setCurrentMinute(int minute) {
		this.minute = minute;

		refreshSelections();
	}

	/**
	 * リスト表示更新
	 */
	public void refreshSelections() {
		// With a count of 72, hour 9 gives 24 + 9 - 2 = 31.
		hourList.setSelection(hourAdapter.getCount() / 3
				+ hour - listOffset);
		// With a count of 180, minute 30 gives 60 + 30 - 2 = 88.
		minuteList.setSelection(minuteAdapter.getCount() / 3
				+ minute - listOffset);
	}

	/**
	 * 有効・無効設定
	 */
	@Override
	public void setEnabled(boolean enabled) {
		// Touch is turned off or on in both lists, then the adapters redraw their rows for the new
		// state.
		hourList.setEnabled(enabled);
		minuteList.setEnabled(enabled);

		hourAdapter.setEnabled(enabled);
		minuteAdapter.setEnabled(enabled);

		hourAdapter.notifyDataSetChanged();
		minuteAdapter.notifyDataSetChanged();
	}
}
