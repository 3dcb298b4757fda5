package jp.co.weltalin.android.maps.illustmap.overlay;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import jp.co.weltalin.android.maps.DoublePoint;
import jp.co.weltalin.android.maps.illustmap.IllustMapView;

/**
 * オーバーレイクラス
 *
 */
public class Overlay {
	
	/** オーバーレイ型種別 ピン */
	public static final int TYPE_PIN = 1;
	/** オーバーレイ型種別 範囲枠 */
	public static final int TYPE_MAPBOUNDS = 2;
	
	/** マップビュー */
	private IllustMapView	mMapView;
	/** オーバーレイ種別 */
	private int mType = 0;
	/** レイアウト矩形 */
	private Rect mLayoutRect = new Rect();
	/** レイアウト画像 */
	private Bitmap mBitmap = null;
	/** レイアウト画像影用 */
	private Bitmap mBitmapShadow = null;
	/** ビュー */
	private ImageView mImageView = null;
	/** ビュー影用 */
	private ImageView mImageViewShadow = null;
	/** 出力画像中心座標 */
	private DoublePoint mImageCenter = null;
	
	/** 座標 */
	private DoublePoint mPosition;
	/** 範囲枠ビュー */
	private DashRectRelativeLayout mapBoundsLayout = null;
	/** 矩形 */
	private Rect			mRect;
	/** 範囲枠の名称 */
	private String			mName;
	/** 範囲枠（緯度経度） */
	public Rect			mMapBounds;
	/** 緯度 */
	private double			mLat;
	/** 経度 */
	private double			mLng;
	/** URL */
	private String			mUrl;
	/** 電話番号 */
	private String			mTel;
	/** タグ */
	private int				mTag = 0;
	
	/**
	 * コンストラクタ ピン
	 * @param mapView マップビュー
	 * @param bitmap 色ピン
	 * @param bitmapShadow 色ピン影
	 * @param x 位置x座標
	 * @param y 位置y座標
	 * @param imageCenterX 画像中心からのx座標オフセット
	 * @param imageCenterY 画像中心からのy座標オフセット
	 */
	public Overlay(IllustMapView mapView, Bitmap bitmap, Bitmap bitmapShadow, double x, double y, double imageCenterX, double imageCenterY) {
		// mPosition and mImageCenter exist only for pin overlays, so getPosition and setPosition
		// need a pin overlay.
		mPosition = new DoublePoint();
		
		mMapView = mapView;
		mBitmap = bitmap;
		mBitmapShadow = bitmapShadow;
		mPosition.x = x;
		mPosition.y = y;
		mImageCenter = new DoublePoint();
		mImageCenter.x = imageCenterX;
		mImageCenter.y = imageCenterY;
		
		mType = Overlay.TYPE_PIN;
		mImageView = new ImageView(mapView.getContext());
		mImageView.setImageBitmap(mBitmap);
		mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// Without a shadow bitmap no shadow view is made, and getViewClassShadow returns null for
		// this overlay.
		if (mBitmapShadow != null) {
			mImageViewShadow = new ImageView(mapView.getContext());
			mImageViewShadow.setImageBitmap(mBitmapShadow);
			mImageViewShadow.setScaleType(ImageView.ScaleType.FIT_XY);
		}
	}
	
	/**
	 * コンストラクタ 範囲枠
	 * @param mapView マップビュー
	 * @param rect 位置矩形
	 * @param name 名称
	 * @param mapBound 緯度経度
	 * @param lat 緯度
	 * @param lng 経度
	 * @param url URL
	 * @param tel 電話番号
	 */
	public Overlay(IllustMapView mapView, Rect rect, String name, Rect mapBound, double lat, double lng, String url, String tel) {
		// The rect is copied field by field, so later changes to the caller's rect do not move the
		// overlay; mapBound is kept by reference.
		mRect = new Rect();
		
		mMapView = mapView;
		mRect.top = rect.top;
		mRect.left = rect.left;
		mRect.right = rect.right;
		mRect.bottom = rect.bottom;
		
		mType = Overlay.TYPE_MAPBOUNDS;
		mName = name;
		mMapBounds = mapBound;
		mLat = lat;
		mLng = lng;
		mUrl = url;
		mTel = tel;

		mapBoundsLayout = new DashRectRelativeLayout(mapView.getContext());
	}
	
	/**
	 * オーバーレイ画像の横幅を取得
	 * @return オーバーレイ画像の横幅
	 */
	public int getWidth() {
		// Returns 0 for a pin without a bitmap and for an unknown type.
		if (mType == Overlay.TYPE_PIN) {
			if (mBitmap != null) {
				return mBitmap.getWidth();
			}
		} else if (mType == Overlay.TYPE_MAPBOUNDS) {
			if (mRect != null) {
				return mRect.width();
			}
		}
		return 0;
	}
	
	/**
	 * オーバーレイ画像の縦幅を取得
	 * @return オーバーレイ画像の縦幅
	 */
	public int getHeight() {
		if (mType == Overlay.TYPE_PIN) {
			if (mBitmap != null) {
				return mBitmap.getHeight();
			}
		} else if (mType == Overlay.TYPE_MAPBOUNDS) {
			if (mRect != null) {
				return mRect.height();
			}
		}
		return 0;
	}
	
	/**
	 * Visibleを取得
	 * @return Visibleが設定されているか？
	 */
	public boolean getVisible() {
		View view = getViewClass();
		if (view == null) {
			return false;
		}
		
		return (view.getVisibility() == View.VISIBLE);
	}
	
	/**
	 * Visibleを設定
	 * @param visibled Visibleを設定するか？
	 */
	public void setVisible(boolean visibled) {
		View viewPrimary = getViewClass();
		View viewShadow = getViewClassShadow();
		
		if (visibled) {
			if (viewPrimary != null) {
				viewPrimary.setVisibility(View.VISIBLE);
			}
			if (viewShadow != null) {
				viewShadow.setVisibility(View.VISIBLE);
			}
		} else {
			if (viewPrimary != null) {
				viewPrimary.setVisibility(View.GONE);
			}
			if (viewShadow != null) {
				viewShadow.setVisibility(View.GONE);
			}
		}
	}
	
	/** 破棄 */
	public void onDestroy() {
		// Each bitmap is detached from its view before recycle so the view never draws a recycled
		// bitmap. The overlay owns both bitmaps, so they must not be shared with another overlay.
		if (mImageView != null) {
			mImageView.setImageBitmap(null);
			mImageView = null;
		}
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
		
		if (mImageViewShadow != null) {
			mImageViewShadow.setImageBitmap(null);
			mImageViewShadow = null;
		}
		
		if (mBitmapShadow != null) {
			mBitmapShadow.recycle();
			mBitmapShadow = null;
		}
		
		if (mapBoundsLayout != null) {
			mapBoundsLayout.onDestroy();
			mapBoundsLayout = null;
		}
		
		// With mMapView null, calcLayoutRect does nothing and isInsideScreen returns false.
		mMapView = null;
	}
	
	/**
	 * オーバーレイ矩形を計算する
	 */
	public void calcLayoutRect() {
		if (mMapView == null) {
			return;
		}
		
		DoublePoint mapCenter = mMapView.getMapCenter();
		double factor = mMapView.getFactor();
		int mapViewWidth = mMapView.getWidth();
		int mapViewHeight = mMapView.getHeight();
		int mapViewCenterX = mapViewWidth / 2;
		int mapViewCenterY = mapViewHeight / 2;
		
		double left;
		double top;
		double right;
		double bottom;
		switch (mType) {
		case Overlay.TYPE_PIN:
			// Map coordinates are scaled by factor and shifted so mapCenter lands at the view
			// centre. With width 800, factor 0.5, mapCenter.x 300 and position.x 1000, x = 400 +
			// (500 - 300) = 600; with an imageCenter.x of 16, left = 584.
			double x = mapViewCenterX + (mPosition.x * factor - mapCenter.x);
			double y = mapViewCenterY + (mPosition.y * factor - mapCenter.y);
			
			// The int cast truncates toward zero, so negative positions round toward zero rather
			// than down.
			mLayoutRect.left = (int)(x - mImageCenter.x);
			mLayoutRect.top = (int)(y - mImageCenter.y);
			// A pin keeps its bitmap size at every factor; only a bounds rect below scales with
			// factor.
			mLayoutRect.right = mLayoutRect.left + mBitmap.getWidth();
			mLayoutRect.bottom = mLayoutRect.top + mBitmap.getHeight();
			break;
		case Overlay.TYPE_MAPBOUNDS:
			// Both corners of a bounds rect are scaled, so its on-screen size follows factor.
			left = (mRect.left * factor - mapCenter.x + mapViewCenterX);
			top = (mRect.top * factor - mapCenter.y + mapViewCenterY);
			right = (mRect.right * factor - mapCenter.x + mapViewCenterX);
			bottom = (mRect.bottom * factor - mapCenter.y + mapViewCenterY);
			
			mLayoutRect.left = (int) left;
			mLayoutRect.top = (int) top;
			mLayoutRect.right = (int) right;
			mLayoutRect.bottom = (int) bottom;
			break;
		}
	}
	
	/**
	 * オーバーレイ矩形を取得
	 * @return オーバーレイ矩形
	 */
	public Rect getLayoutRect() {
		// This is the internal rect, updated in place by each calcLayoutRect call.
		return mLayoutRect;
	}
	
	/**
	 * 指定された座標がオーバーレイ上にあるかチェック
	 * @param x x座標
	 * @param y y座標
	 * @return 指定された座標がオーバーレイ矩形上か？
	 */
	public boolean hitTest(int x, int y) {
		// All four edges are inclusive, so a point on the right or bottom edge counts as a hit.
		return (mLayoutRect.top <= y && mLayoutRect.bottom >= y && mLayoutRect.left <= x && mLayoutRect.right >= x) ? true : false;
	}
	
	/**
	 * オーバーレイ矩形がスクリーン内に含まれるかチェック
	 * @return オーバーレイ矩形がスクリーン内に含まれるか？
	 */
	public boolean isInsideScreen() {
		boolean flg = false;
		if (mMapView != null) {
			int w = mMapView.getWidth();
			int h = mMapView.getHeight();
			// True when the rect overlaps or touches the screen, not only when it lies wholly
			// inside it.
			flg = (mLayoutRect.top <= h && mLayoutRect.bottom >= 0 && mLayoutRect.left <= w && mLayoutRect.right >= 0);
		}
		return flg;
	}
	
	/**
	 * オーバーレイ種別を取得
	 * @return オーバーレイ種別
	 */
	public int getType() {
		return mType;
	}
	/**
	 * 名称を取得
	 * @return 名称
	 */
	public String getName() {
		return mName;
	}
	/** 地図範囲を取得
	 * @return 地図範囲
	 */
	public Rect getMapBounds() {
		return mMapBounds;
	}
	/** 緯度を取得
	 * @return 緯度
	 */
	public double getLat() {
		return mLat;
	}
	/** 経度を取得
	 * @return 経度
	 */
	public double getLng() {
		return mLng;
	}
	/** URLを取得
	 * @return URL
	 */
	public String getUrl() {
		return mUrl;
	}
	/** 電話番号取得
	 * @return 電話番号
	 */
	public String getTel() {
		return mTel;
	}
	/**
	 * 位置を取得
	 * @param position 位置
	 */
	public void getPosition(DoublePoint position) {
		// The position is copied into the caller's point, so the internal point is never handed
		// out.
		position.x = mPosition.x;
		position.y = mPosition.y;
	}
	/**
	 * 位置を設定
	 * @param x x座標
	 * @param y y座標
	 */
	public void setPosition(double x, double y) {
		mPosition.x = x;
		mPosition.y = y;
	}
	/**
	 * 座標を取得
	 * @return 座標
	 */
	public Rect getRect() {
		return mRect;
	}
	/**
	 * 座標を設定
	 * @param mRect 座標
	 */
	public void setRect(Rect mRect) {
		// Unlike the constructor, this keeps the caller's rect by reference.
		this.mRect = mRect;
	}
	/**
	 * ビュー取得
	 * @return ビュー
	 */
	public View getViewClass() {
		View view = null;
		
		if (mType == Overlay.TYPE_PIN) {
			view = mImageView;
		} else if (mType == Overlay.TYPE_MAPBOUNDS) {
			view = mapBoundsLayout;
		}
		
		return view;
	}
	/**
	 * ImageView影取得
	 * @return ImageView
	 */
	public View getViewClassShadow() {
		View view = null;
		
		if (mType == Overlay.TYPE_PIN) {
			view = mImageViewShadow;
		} else if (mType == Overlay.TYPE_MAPBOUNDS) {
			// 範囲枠にはない
		}
		
		return view;
	}
	/**
	 * タグを取得
	 * @return タグ
	 */
	public int getTag() {
		return mTag;
	}
	/**
	 * タグを設定
	 * @param mTag タグ
	 */
	public void setTag(int mTag) {
		this.mTag = mTag;
	}
}
