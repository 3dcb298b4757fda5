/*
 * A ViewGroup that holds Overlay objects and positions their pin or range-frame views itself
 * rather than in onLayout. addOverlay attaches each overlay's shadow view before its main view and
 * records the overlay in a list. layout(IllustMapView) recomputes each overlay's screen rectangle,
 * then attaches and places the views of overlays that intersect the map view and detaches those
 * outside it. Hit testing walks the same list in insertion order. onDestroy destroys every overlay
 * and empties both the list and the child views.
 */
package jp.co.weltalin.android.maps.illustmap.overlay;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import jp.co.weltalin.android.maps.illustmap.IIllustMapBaseLayout;
import jp.co.weltalin.android.maps.illustmap.IllustMapView;

/**
 * オーバーレイレイヤークラス
 *
 */
public class OverlayLayer extends ViewGroup implements IIllustMapBaseLayout {

	/** レイヤー名称 */
	private String			mLayerName = "";
	/** オーバーレイリスト */
	private ArrayList<Overlay>	mOverlayList = new ArrayList<Overlay>();
	
	/**
	 * コンストラクタ
	 */
	public OverlayLayer(Context context) {
		this(context, null);
	}

	public OverlayLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/** オーバーレイ追加 */
	public void addOverlay(Overlay overlay) {
		// The shadow and main views share this one LayoutParams, sized from the pin bitmap or
		// frame rect; layout() later overwrites its width and height.
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(overlay.getWidth(), overlay.getHeight());
		View viewShadow = overlay.getViewClassShadow();
		if (viewShadow != null) {
			addView(viewShadow, lp);
		}
		addView(overlay.getViewClass(), lp);
		
		mOverlayList.add(overlay);
	}
	/** オーバーレイ解除 */
	public void removeOverlay(Overlay overlay) {
		View view = overlay.getViewClass();
		// layout() may already have detached an off-screen view, so each removal is guarded by
		// getParent().
		if (view.getParent() != null) {
			removeView(view);
		}
		view = overlay.getViewClassShadow();
		if (view != null && view.getParent() != null) {
			removeView(view);
		}
		
		mOverlayList.remove(overlay);
	}
	/**
	 * 格納しているオーバーレイ数取得
	 * @return オーバーレイ数
	 */
	public int getOverlayCount() {
		return mOverlayList.size();
	}

	/**
	 * 指定されたインデックスのオーバーレイオブジェクト取得
	 * @param index インデックス
	 * @return オーバーレイオブジェクト
	 */
	public Overlay getOverlayByIndex(int index) {
		Overlay overlay = null;
		// An out-of-range index returns null instead of throwing.
		if (0 <= index && mOverlayList.size() > index) {
			overlay = mOverlayList.get(index);
		}
		return overlay;
	}
	
	/**
	 * Visibleを取得
	 * @return Visibleが設定されているか？
	 */
	public boolean getVisible() {
		return (getVisibility() == View.VISIBLE);
	}
	
	/**
	 * Visibleを設定
	 * @param visibled Visibleを設定するか？
	 */
	public void setVisible(boolean visibled) {
		if (visibled) {
			setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.GONE);
			// Hiding also detaches every child; layout() re-adds the on-screen ones the next time
			// it runs after the layer is made visible again.
			removeAllViews();
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// 子ビューの配置は layout(IllustMapView) で行う
	}
	
	/**
	 * 指定された座標がオーバーレイ上にあるかチェック
	 * @param x x座標
	 * @param y y座標
	 * @param type ヒットさせるオーバーレイ種別
	 */
	public Overlay hitTest(int x, int y, int type) {
		Overlay ret = null;
		for (Overlay overlay : mOverlayList) {
			// Returns the first overlay of the requested type whose layout rect contains the
			// point, edges included; null if none matches.
			if (overlay.getType() == type && overlay.hitTest(x, y)) {
				ret = overlay;
				break;
			}
		}
		return ret;
	}
	
	@Override
	public String getName() {
		return mLayerName;
	}

	@Override
	public void setName(String layerName) {
		mLayerName = layerName;
	}

	@Override
	public void layout(IllustMapView illustMapView) {
		/** このレイヤーに含まれるオーバーレイの数だけ繰り返す */
		for (int layoutIndex = 0; layoutIndex < mOverlayList.size(); layoutIndex++) {
			Overlay currentOverlay = mOverlayList.get(layoutIndex);
			/** 表示範囲 */
			currentOverlay.calcLayoutRect();
			// calcLayoutRect runs even while the layer is gone, so hitTest still sees current
			// rects; only view placement is skipped.
			if (getVisibility() == View.GONE) {
				continue;
			}
			Rect currentOverlayLayoutRect = currentOverlay.getLayoutRect();
			View mainImageView = currentOverlay.getViewClass();
			View shadowImageView = currentOverlay.getViewClassShadow();
			if (mainImageView != null) {
				int mapViewWidth = illustMapView.getWidth();
				int mapViewHeight = illustMapView.getHeight();
				/** 範囲の判定 */
				if (currentOverlayLayoutRect.left <= mapViewWidth && currentOverlayLayoutRect.top <= mapViewHeight && currentOverlayLayoutRect.right >= 0 && currentOverlayLayoutRect.bottom >= 0) {
					/** 範囲内の場合は表示処理 */
					LayoutParams lp = mainImageView.getLayoutParams();
					// lp is the main view's own params object, and the same instance is handed to
					// the shadow view.
					lp.width = currentOverlayLayoutRect.width();
					lp.height = currentOverlayLayoutRect.height();
					if (null != shadowImageView && null == shadowImageView.getParent()) {
						addView(shadowImageView, lp);
					} else if (null != shadowImageView) {
						shadowImageView.setLayoutParams(lp);
					}
					if (null != shadowImageView) {
						float scale = getResources().getDisplayMetrics().density;
						// Converts dp to pixels, rounding to nearest via +0.5; at density 2.0 this
						// gives (int)4.5 = 4 and (int)6.5 = 6, so the shadow sits 4px right and
						// 6px down.
						int shadowOffsetX = (int) (2 * scale + 0.5);
						int shadowOffsetY = (int) (3 * scale + 0.5);
						shadowImageView.layout(
								currentOverlayLayoutRect.left + shadowOffsetX,
								currentOverlayLayoutRect.top + shadowOffsetY,
								currentOverlayLayoutRect.right + shadowOffsetX,
								currentOverlayLayoutRect.bottom + shadowOffsetY);
					}
					
					if (mainImageView.getParent() == null) {
						addView(mainImageView, lp);
					} else {
						mainImageView.setLayoutParams(lp);
					}
					mainImageView.layout(
							currentOverlayLayoutRect.left, 
							currentOverlayLayoutRect.top, 
							currentOverlayLayoutRect.right, 
							currentOverlayLayoutRect.bottom);
					
					
				} else {
					/** 範囲外の場合は非表示処理 */
					if (mainImageView.getParent() != null) {
						removeView(mainImageView);
					}
	
					if (null != shadowImageView && null != shadowImageView.getParent()) {
						removeView(shadowImageView);
					}
				}
			}
		}
	
	}

	@Override
	public void onDestroy() {
		// Each overlay recycles its bitmaps and clears its views before the list is emptied and
		// the children detached.
		for (int i = 0; i < mOverlayList.size(); i++) {
			mOverlayList.get(i).onDestroy();
		}
		mOverlayList.clear();
		removeAllViews();
		mLayerName = null;
	}

	@Override
	public View getViewClass() {
		return this;
	}

}
