/*
 * A plain View whose whole look is the dash_base drawable set as its background when constructed;
 * onDestroy drops it.
 */
package jp.co.weltalin.android.maps.illustmap.overlay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import jp.co.weltalin.android.maps.illustmap.R;

public class DashRectRelativeLayout extends View {
	
	public DashRectRelativeLayout(Context context) {
		this(context, null);
	}
	
	public DashRectRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		// 背景画像を設定
		setBackgroundResource(R.drawable.dash_base);
	}
	
	/** 破棄 */
	public void onDestroy() {
		// Clearing the background releases the drawable that init set.
		setBackgroundDrawable(null);
	}
}
