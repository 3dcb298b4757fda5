/*
 * Extends ListView as a wheel-like list that listens to its own scrolling and reports the row at
 * its vertical center as the selected one. Every constructor registers the view as its own scroll
 * listener. Any listener set from outside is wrapped in a ScrollForwarder instead of replacing
 * that registration. When scrolling goes idle with a non-empty adapter, a settle task runs 300 ms
 * later, and on finger lift another task is posted with the current scroll offset. Touch input is
 * refused while disabled, and scroll callbacks go to a DateScrollListener when one is set.
 */
package jp.co.weltalin.android.apps.mic.maps.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class YLoopListView extends ListView implements AbsListView.OnScrollListener {
 
    /**
     * 1アイテムの高さ
     */
    float itemHeight = 0;

    /**
     * 0番目の調整
     */
    int centerOffset = 0;

    /**
     * ループ有効
     */
    boolean loopEnabled = true;
    
    PositionFixedListener positionListener;
    
 
    private DateScrollListener yearDateScrollListener;
    
    public YLoopListView(Context context) {
    	super(context);
    	
    	installScrollListener();
    }
 
    public YLoopListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        installScrollListener();
    }
 
    public YLoopListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        installScrollListener();
    }
 
    /**
     * ループ有効無効
     * 
     * @param enabled
     */
    public void setLoopEnabled(boolean enabled) {
    	loopEnabled = enabled;
    }
 
    @Deprecated
    @Override
    public void addHeaderView(View v) {
        super.addHeaderView(v);
    }
 
    @Deprecated
    @Override
    public void addHeaderView(View v, Object data, boolean isSelectable) {
        super.addHeaderView(v, data, isSelectable);
    }
 
    @Deprecated
    @Override
    public void addFooterView(View v) {
        super.addFooterView(v);
    }
 
    @Deprecated
    @Override
    public void addFooterView(View v, Object data, boolean isSelectable) {
        super.addFooterView(v, data, isSelectable);
    }
    
	private void installScrollListener() {
		// This calls super directly, because this class's own setOnScrollListener would wrap the
		// listener in a ScrollForwarder.
		super.setOnScrollListener(this);
	}
 
    @Override
    public void setSelection(int selection) {
        // 位置をわずかに変更してから選択位置を設定
        smoothScrollBy(0, 1);
        super.setSelection(selection);
    }
 
 
    // スクロール停止後に遅延実行する処理
    private Runnable settleRunnable = new SettleRunnable(this);
    
    /**
     * スクロール状態変化時の処理
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (this.getAdapter() != null && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            if (getAdapter().getCount() > 0) {
                // Removing the pending task first means a burst of idle events leads to one settle
                // run, 300 ms after the last of them.
                removeCallbacks(settleRunnable);
                postDelayed(settleRunnable, 300);
            }
        } else if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            // The flag is set on every touch-driven scroll, and its initial value is true as well.
            fixPending = true;
        }
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // The listener given is never installed directly; a ScrollForwarder built from this view
        // and that listener takes its place.
        super.setOnScrollListener(new ScrollForwarder(this, l));
    }
 
    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        
        if (getAdapter() != null) {
            // updateCenterOffset reads the adapter's count, hence the null check.
            updateCenterOffset();
        }
    }
 
    private boolean touchEnabled = true;
    
    // 有効状態変更リスナー
    public EnableChangedListener enableListener;


    /**
     * 有効/無効設定
     * 
     * @param enabled
     */
    @Override
    public void setEnabled(boolean enabled) {
    	// Only the local touch flag changes here, and onTouchEvent returns false while it is
    	// false.
    	touchEnabled = enabled;

		if ( enableListener != null) {
			enableListener.onEnableChanged(enabled);
		}
    }

    /**
     * 中央に来てほしいidx
     */
    public void updateCenterOffset() {
    	// The offset is a third of the count, for example 12 for a 36-row adapter. getAdapter()
    	// must not be null here.
    	centerOffset = getAdapter().getCount() / 3;
    }

    /**
     * 選択アイテムの可視位置を取得
     * 
     */
    public int getSelectedItemVisiblePosition() {
    	// The result is the index among the visible rows: center row 14 with first visible row 12
    	// gives 2.
    	return (getSelectedItemPosition() - getFirstVisiblePosition());
    }

    /**
     * 可視位置ベースの選択アイテム位置を取得
     * 
     */
    @Override
    public int getSelectedItemPosition() {
    	// This looks up the row under the list's vertical midpoint at x = 0; pointToPosition gives
    	// INVALID_POSITION (-1) when no row is there.
    	return pointToPosition(0, (int) this.getHeight() / 2);
    }
 
    /**
     * 1アイテムの高さを設定する
     * 
     * @param height
     */
	public void setItemHeight(float height) {
		// Zero or negative heights are ignored, leaving the previous value.
		if (height > 0) {
			itemHeight = height;
		}
	}

    /**
     * 1アイテムの高さを設定する
     * (dipからpixelに変換)
     * 
     * @param density 解像度
     * @param height dip値
     */
    public void setItemHeightFromScale(float density, float height) {
    	// Converts dip to pixels: 22 dip at density 2.0 gives 44 px.
    	setItemHeight((float)(height * density));
    }

    /**
     * 1アイテムの高さを設定する
     * (dipからpixelに変換)
     * 
     * @param context コンテキスト
     * @param height dip値
     */
    public void setItemHeightFromContext(Context context, float height) {
    	setItemHeightFromScale(context.getResources().getDisplayMetrics().density, height);
    }

    /**
     * 1アイテムの高さを取得する
     * 
     * @return
     */
    public float getItemHeight() {
    	return itemHeight;
    }
 
 
    Runnable flingRunnable = new FlingRunnable(this);

 
    /**
     * タッチイベント処理
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while disabled keeps the ListView from scrolling on touch.
        if (!touchEnabled) return false;

        // 指を離した瞬間の処理
        if (event.getAction() == MotionEvent.ACTION_UP) {
        	int currentScrollY = this.getScrollY();
        	// The scroll offset at release is captured now and handed to a task that runs 10 ms
        	// later.
        	postDelayed(new ScrollSettler(this, currentScrollY), 10);
        }
        return super.onTouchEvent(event);
    }
 
    /**
     * タッチスクロール開始時に立てるフラグ
     */
    boolean fixPending = true;
 
	/**
	 * スクロールしているときの処理
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The view locks on itself while it reads and calls the date scroll listener.
		synchronized (this) {
			if ( yearDateScrollListener != null) {
				yearDateScrollListener.onLoopScroll(this, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		}
	}
 
    /**
     * 年/月/日単位のスクロールリスナー設定
     * 
     * @param dateLoopListener
     */
    public void setOnDateLoopScrollListener(DateScrollListener dateLoopListener) {
   		yearDateScrollListener = dateLoopListener;
    }

    public void setOnPositionFixedListener(PositionFixedListener listener) {
    	positionListener = listener;
    }

    public void setOnEnableChangedListener(EnableChangedListener listener) {
    	enableListener = listener;
    }
 }
