/*
 * A ListView that serves as click listener for views inside its rows and reports each click as an
 * item click.
 */
package jp.co.weltalin.android.apps.mic.maps.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * カスタムリストクラス。クリックされたViewのタグを行位置として行選択を通知する。
 * 
 */
public class SearchCustomListView extends ListView implements View.OnClickListener {

	public SearchCustomListView(Context context) {
		super(context);
	}

	public SearchCustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onClick(View view) {
		// The tag must be an Integer row position. A null tag throws NullPointerException when
		// unboxed, and any other type throws ClassCastException. The view's id is passed as the
		// row id.
		Integer pos = (Integer) view.getTag();
		performItemClick(view, pos, view.getId());
	}
}
