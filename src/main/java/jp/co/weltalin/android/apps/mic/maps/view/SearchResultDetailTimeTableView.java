/*
 * Fills the time-table grid from rows of strings and marks today's column. onFinishInflate looks
 * up the grid by id, so setTimeTableData works only after inflation.
 */
package jp.co.weltalin.android.apps.mic.maps.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

import jp.co.weltalin.android.apps.mic.maps.R;

public class SearchResultDetailTimeTableView extends LinearLayout {
	SearchResultDetailTimeTableGridView gridView;
    public SearchResultDetailTimeTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
	/*
	 * (non-Javadoc)
	 * @see android.view.ViewGroup#onFinishInflate()
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		gridView = (SearchResultDetailTimeTableGridView)findViewById(R.id.time_table_grid_view);
	}

	/**
	 * 時間表を設定する。
	 * @param table 時間表
	 */
	public void setTimeTableData(ArrayList<ArrayList<String>> table) {
		// Monday to Sunday map to 0 to 6. Column 0 holds the row label, so today's column is
		// currDay + 1: on Wednesday, currDay is 2 and column 3 is marked.
		final Calendar cal = Calendar.getInstance();
		int currDay;
		int dow = cal.get(Calendar.DAY_OF_WEEK);
		// 今日の曜日をデータ列と合わせる
		switch (dow) {
		case Calendar.MONDAY:
			currDay = 0;
			break;
		case Calendar.TUESDAY:
			currDay = 1;
			break;
		case Calendar.WEDNESDAY:
			currDay = 2;
			break;
		case Calendar.THURSDAY:
			currDay = 3;
			break;
		case Calendar.FRIDAY:
			currDay = 4;
			break;
		case Calendar.SATURDAY:
			currDay = 5;
			break;
		case Calendar.SUNDAY:
			currDay = 6;
			break;
		default:
			currDay = -1;
			break;
		}
		// データを設定してゆく。
		int rowCount = table.size();
		// Exactly six grid rows are handled, so the grid needs at least six children and data rows
		// past six are ignored. Rows with no data are set to GONE, so the grid's measure and
		// layout skip them.
		for (int i = 0; i < 6; i++) {
			SearchResultDetailTimeTableRowView rowView = (SearchResultDetailTimeTableRowView)gridView.getChildAt(i);
			if (i < rowCount) {
				rowView.setVisibility(VISIBLE);
				ArrayList<String> row = table.get(i);
				// Each data row must have no more strings than the row view has cells; cells past
				// the row's length keep their earlier text.
				for (int f = 0; f < row.size(); f++) {
					String content = row.get(f);
					TextView tv = (TextView) rowView.getChildAt(f);
					tv.setText(content);
					if (currDay == f - 1) {
						// 一行目こみで1日ずへずらす
						if (i > 0) {
							// Data cells in today's column get a tinted background, while the
							// header cell is marked selected instead. Neither mark is cleared here
							// for other columns.
							tv.setBackgroundColor(Color.parseColor("#EDF3F7"));
						} else {
							// 見出し行の場合はこっち
							tv.setSelected(true);
						}
					}
				}
			} else {
				rowView.setVisibility(GONE);
			}
		}
	}
}
