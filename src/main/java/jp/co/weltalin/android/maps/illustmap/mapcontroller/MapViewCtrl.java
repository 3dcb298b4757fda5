/*
 * Builds a BaseView holding a tile layer and three overlay layers, then turns Android touch,
 * gesture and scale callbacks into moves, zooms and listener notifications on that view. onTouch
 * keeps a history of recent MultiTouch snapshots and detects a quick two-finger tap. The tap,
 * scroll, fling and scale callbacks either drive BaseViewCtrl directly or start a FlickMoveGesture
 * or FlickZoomGesture, stopping any running animation first. Zoom is split into an integer zoom
 * level and a factor kept between 1 and 2 within that level. Tile-load and scroll-animation
 * callbacks are posted to a Handler so that layout runs on the thread that built the controller.
 */
package jp.co.weltalin.android.maps.illustmap.mapcontroller;

import android.app.Activity;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.RelativeLayout;

import jp.co.weltalin.android.maps.illustmap.BaseView;
import jp.co.weltalin.android.maps.DoublePoint;
import jp.co.weltalin.android.maps.illustmap.IllustMapView;
import jp.co.weltalin.android.maps.illustmap.IllustMapView.Info;
import jp.co.weltalin.android.maps.illustmap.IllustMapViewListener;
import jp.co.weltalin.android.maps.illustmap.overlay.Overlay;
import jp.co.weltalin.android.maps.illustmap.overlay.OverlayLayer;
import jp.co.weltalin.android.maps.illustmap.viewlayer.tile.TileBaseLayer;
import jp.co.weltalin.android.maps.illustmap.viewlayer.tile.TileCacheManager;
import jp.co.weltalin.android.maps.illustmap.viewlayer.tile.TileHttpLoader;
import jp.co.weltalin.android.maps.illustmap.viewlayer.tile.TileHttpLoader.TileHttpLoaderListener;
import jp.co.weltalin.android.maps.illustmap.viewlayer.tile.TileHttpLoader.TileRequestSupplier;
import jp.co.weltalin.android.maps.illustmap.viewlayer.tile.TileImage;
import jp.co.weltalin.android.maps.illustmap.viewlayer.tile.TileImageManager;
import jp.co.weltalin.android.maps.illustmap.viewlayer.tile.TileImageManager.TileImageManagerListener;

public class MapViewCtrl
		extends ScaleGestureDetector.SimpleOnScaleGestureListener
		implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener,
		FlickMoveGesture.FlickMoveGestureListener, MapController, TileImageManagerListener
{
	/**
	 * Names passed to each layer through setName in the constructor.
	 */
	public static String LAYER_TILE_NAME = "LAYER_TILE";
	public static String LAYER_BOUNDS_OVERLAY_NAME = "LAYER_BOUNDS_OVERLAY";
	public static String LAYER_ICON_OVERLAY_NAME = "LAYER_ICON_OVERLAY";
	public static String LAYER_FUSEN_OVERLAY_NAME = "LAYER_FUSEN_OVERLAY";
	
	private IllustMapViewListener		mIllustMapViewListener = null;// コールバックリスナー
	private TileImageManager mTileImageManager = null;
	/**
	 * Built with the no-argument constructor, so it posts to the looper of the thread that created
	 * this controller. endLoadImage and onScrollAnimationMove use it to run layout there.
	 */
	final Handler handler = new Handler();
	private FlickMoveGesture mScrollAnimation = null;	//スクロールアニメーション
	private FlickZoomGesture mZoomAnimation = null;	//ズームアニメーション
	/**
	 * Captured in onScaleBegin; each onScale multiplies this base by detector.getScaleFactor()
	 * instead of by the current factor.
	 */
	private double factorAtPinchiBegan = 1.0;			//ピンチ開始時の縮尺倍率
	/**
	 * Lower bound applied in setFactor; the value FACTOR_DIDNOT_SET (-1) means no bound.
	 */
	private double absoluteMinFactor = FACTOR_DIDNOT_SET;
	/**
	 * Time and pointer span recorded when the second finger lands. ACTION_POINTER_UP compares
	 * against them to detect a two-finger tap.
	 */
	private long m_twofinger_down_time = 0;
	private float m_twofinger_down_dist = 0.0f;
	private double last_pinch_dist = 0.0;

	/**
	 * NONE until a second pointer lands more than MIN_LENGTH away from the first, then DOUBLE_TAP.
	 * No method here resets it to NONE.
	 */
	private int mMode; // 操作モード
	/**
	 * Fixed ring of recent snapshots with the newest at index 0. Slots are reused rather than
	 * reallocated.
	 */
	private MultiTouch[] mTouchHistory; // マルチタッチ監視
	// 最小ズーム倍率
	private static final double minFactor = Math.pow(2, 0);
	// 最大ズーム倍率
	private static final double maxFactor = Math.pow(2, 1);

	// ベースビュー
	BaseView mBaseView;
	private TileBaseLayer mTileBaseLayer;							// タイルレイヤー
	private OverlayLayer mBoundsOverlayLayer;						// オーバーレイレイヤー(フキダシなど情報表示)
	private OverlayLayer mFusenOverlayLayer;						// オーバーレイレイヤー(付箋関連)
	private OverlayLayer mIconOverlayLayer;							// オーバーレイレイヤー(アイコン表示)
	private IllustMapView mIllustMapView;

	 private static final int NONE = 0; // 何もない
	 private static final int DOUBLE_TAP = 4; // ダブルタップ

	/**
	 * Sentinel value; any real factor is positive, so it cannot collide with one.
	 */
	private static final double FACTOR_DIDNOT_SET = -1.0f;
	
	/**
	 * Pixel span between two pointers needed before a pointer-down switches mMode to DOUBLE_TAP.
	 */
	private static final float MIN_LENGTH = 30.0f; // 最小ズーム始動距離

	public MapViewCtrl(Activity activity, IllustMapView illustMapView, String illustMapName)
	{
		super();

		// Passing this as the listener means endLoadImage is called back on this controller.
		mTileImageManager = new TileImageManager(this,illustMapView,activity);		
		mIllustMapView = illustMapView;
		mMode = NONE;
		mTouchHistory = new MultiTouch[10];
		for (int i = 0; i < mTouchHistory.length; ++i) {
			mTouchHistory[i] = new MultiTouch();
		}

		// ベースビュー
		mBaseView = new BaseView(illustMapName, activity, illustMapView);

		// 地図画像タイルインスタンス生成
		mTileBaseLayer = new TileBaseLayer(activity, mBaseView,mTileImageManager);
		// >-- 地図画像タイル表示ベースレイヤー --<
		mTileBaseLayer.setName(LAYER_TILE_NAME);
		// Each layer is both registered through addLayer and added as a full-size child view. The
		// order is tiles, bounds, fusen, icons.
		mBaseView.addLayer(mTileBaseLayer);
		// レイヤーをViewグループに格納
		mTileBaseLayer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		mBaseView.addView(mTileBaseLayer);

		// 枠線（範囲）表示オーバーレイレイヤー
		mBoundsOverlayLayer = new OverlayLayer(activity);
		// --枠線（範囲）表示オーバーレイレイヤー
		mBoundsOverlayLayer.setName(LAYER_BOUNDS_OVERLAY_NAME);
		mBaseView.addLayer(mBoundsOverlayLayer);
		// レイヤーをViewグループに格納
		mBoundsOverlayLayer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		mBaseView.addView(mBoundsOverlayLayer);

		// 付箋表示オーバーレイレイヤー
		mFusenOverlayLayer = new OverlayLayer(activity);
		// --付箋表示オーバーレイレイヤー
		mFusenOverlayLayer.setName(LAYER_FUSEN_OVERLAY_NAME);
		mBaseView.addLayer(mFusenOverlayLayer);
		// レイヤーをViewグループに格納
		mFusenOverlayLayer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		mBaseView.addView(mFusenOverlayLayer);

		// アイコンオーバーレイレイヤー
		mIconOverlayLayer = new OverlayLayer(activity);
		// --アイコンオーバーレイレイヤー
		mIconOverlayLayer.setName(LAYER_ICON_OVERLAY_NAME);
		mBaseView.addLayer(mIconOverlayLayer);
		// レイヤーをViewグループに格納
		mIconOverlayLayer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		mBaseView.addView(mIconOverlayLayer);
	}

	public IllustMapView getMapView()
	{
		return mIllustMapView;
	}

	public BaseView getBaseView()
	{
		return mBaseView;
	}

	public TileImageManager getTileImageManager()
	{
		return mTileImageManager;
	}

	public TileBaseLayer getTileBaseLayer()
	{
		return mTileBaseLayer;
	}

	public OverlayLayer getBoundsOverlayLayer()
	{
		return mBoundsOverlayLayer;
	}

	public OverlayLayer getIconOverlayLayer()
	{
		return mIconOverlayLayer;
	}

	public OverlayLayer getFusenOverlayLayer()
	{
		return mFusenOverlayLayer;
	}
	
	public double getAbsoluteMinFactor()
	{
		return absoluteMinFactor;
	}

	public void setAbsoluteMinFactor(double factor)
	{
		this.absoluteMinFactor = factor;
	}
	
	// タッチイベントが到着する度履歴からコピーする。
	private void putTouchHistory(MotionEvent event) {
		// 回ってきた分配列をずらす
		MultiTouch tmp = mTouchHistory[mTouchHistory.length - 1];
		// Shifts every entry one slot toward the end and moves the oldest object to the head.
		// Afterwards index 0 holds this event and index 1 the previous one, with no allocation per
		// event.
		for (int i = mTouchHistory.length - 1; i > 0; --i) {
			mTouchHistory[i] = mTouchHistory[i - 1];
		}
		mTouchHistory[0] = tmp;
		// init overwrites every field and clears the cached distance, so no data from the reused
		// slot survives.
		mTouchHistory[0].init(event);
	}

	// MultiTouchへのDispatch
	public boolean onTouch(View v, MotionEvent event) {
		// Recorded first so that touch, read below, reflects this event.
		putTouchHistory(event);

		final MultiTouch touch = mTouchHistory[0];

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_MOVE:
			// 2本指でのピンチ中の距離を更新
			if (touch.getPointerCount() >= 2) {
				double dist = touch.getDistance();
				// Updates last_pinch_dist only in DOUBLE_TAP mode, and only when the span has
				// moved more than 10 px from the last recorded value.
				if (mMode == DOUBLE_TAP && touch.getDistance() > MIN_LENGTH && Math.abs(last_pinch_dist - dist) > 10.0) {
					last_pinch_dist = dist;
				}
			}
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			// A count of 2 on a pointer-down means the second finger just landed. For example,
			// down at 1000 ms with a 120 px span and up at 1150 ms with 125 px gives 150 < 200 and
			// 5 < 10, so it counts as a two-finger tap.
			if (event.getPointerCount() == 2) {
				m_twofinger_down_time = event.getEventTime();
				m_twofinger_down_dist = touch.getDistance();
			}
			if (touch.getDistance() > MIN_LENGTH) {
				last_pinch_dist = touch.getDistance();
				mMode = DOUBLE_TAP;
			}
			break;

		case MotionEvent.ACTION_POINTER_UP:
			// On a pointer-up the event still includes the lifting pointer, so the span measured
			// here is between both fingers.
			if(event.getEventTime()-m_twofinger_down_time <200 
			&& Math.abs(touch.getDistance() - m_twofinger_down_dist)<10){
				onTwoFingerTapGesture(touch);
			}
			break;

		default:
			break;
		}

		if (mIllustMapViewListener != null) {
			mIllustMapViewListener.onTouch(getMapView(), event); // リスナーを通して呼び出し元に通知
		}

		// Returning false reports the event as not consumed.
		return false;
	}

	/* レイアウトを実行 */
	public void layout()
	{
		// mBaseView is null after onDestroy.
		if (mBaseView != null) {
			mBaseView.layout();
		}
	}

	/* コールバックリスナーの設定 */
	public void setIllustMapViewListener(IllustMapViewListener illustMapViewListener)
	{
		mIllustMapViewListener = illustMapViewListener;
	}
	
	/* コールバックリスナーの取得 */
	public IllustMapViewListener getIllustMapViewListener()
	{
		return mIllustMapViewListener;
	}

	// 指定中心座標に移動
	@Override
	public void setCenter(double x, double y) {
		this.mBaseView.getBaseViewCtrl().setCenter(x, y);
		layout();
	}

	// ユーザによるズームイン
	@Override
	public boolean zoomIn() {
		return true;
	}

	// ユーザによるズームアウト
	@Override
	public boolean zoomOut() {
		return true;
	}

	// 指定量スクロール
	@Override
	public void scrollBy(double dx, double dy) {
		// Unlike setCenter, this does not call layout afterwards.
		this.mBaseView.getMapController().scrollBy(dx, dy);
	}

	@Override
	public void stopAnimation(boolean animOnly) {
	}

	@Override
	public boolean zoomInFixing(int x, int y) {
		return false;
	}

	@Override
	public boolean zoomOutFixing(int x, int y) {
		return false;
	}

	/**
	 * After this every field is null, so the controller must receive no further calls. Animations
	 * are stopped here so they cannot keep scrolling a released view.
	 */
	public void onDestroy()
	{
		if (mTileImageManager != null) {
			mTileImageManager.onDestroy();
			mTileImageManager = null;
		}
		if (mBaseView != null) {
			mBaseView.onDestroy();
			mBaseView = null;
		}
		mIllustMapView = null;
		mTileBaseLayer = null;
		mBoundsOverlayLayer = null;
		mIconOverlayLayer = null;
		mFusenOverlayLayer = null;
		mIllustMapViewListener = null;
		if (mScrollAnimation != null) {
			mScrollAnimation.stopAnimation();
			mScrollAnimation = null;
		}
		if (mZoomAnimation != null) {
			mZoomAnimation.stopAnimation();
			mZoomAnimation = null;
		}
		mTouchHistory = null;
	}

	/**
	 * 画面のピクセル幅を取得
	 * 
	 * @return	int		画面のピクセル幅（dpiに依存）
	 */
	public final int getScreenWidth()
	{
		return mBaseView.getBaseViewCtrl().getScreenWidth();
	}

	/**
	 * 画面のピクセル高を取得
	 * 
	 * @return	int		画面のピクセル高さ（dpiに依存）
	 */
	public final int getScreenHeight()
	{
		return mBaseView.getBaseViewCtrl().getScreenHeight();
	}

	/**
	 * 画面サイズの設定
	 * 
	 * @param width	int		画面のピクセル幅（dpiに依存）
	 * @param height	int		画面のピクセル高さ（dpiに依存）
	 */
	public final void setScreenSize(int width, int height)
	{
		mBaseView.getBaseViewCtrl().setScreenSize(width, height);
	}

	/**
	 * 地図の中心座標を取得
	 * 
	 * @return DoublePoint 地図の中心座標
	 */
	@Override
	public DoublePoint getCenterPos() {
		return mBaseView.getBaseViewCtrl().getCenterPos();
	}

	/**
	 * 地図の現在の縮尺を返す
	 * @return 地図の現在の縮尺（1=100%）
	 */
	public double getFactor() {
		// Combines the in-level factor with the zoom level as factor * 2^(1 - level). For example,
		// level 3 with factor 1.5 gives 1.5 * 2^-2 = 0.375.
		BaseViewCtrl bvc = getBaseView().getBaseViewCtrl();
		double zoomRate = Math.pow(2, 1 - bvc.getZoomLevel());
		return bvc.getFactor() * zoomRate;
	}

	/**
	 * 地図の縮尺を設定
	 * @param destfactor setする縮尺
	 */
	public void setFactor(double destfactor, boolean isAnime) {
		// Clamped only when a minimum has been set.
		if (absoluteMinFactor != FACTOR_DIDNOT_SET && destfactor < absoluteMinFactor) {
			destfactor = absoluteMinFactor;
		}
		int mZoomLevel = mBaseView.getBaseViewCtrl().getZoomLevel();
		// Inverts the getFactor formula to get the in-level factor for the current level.
		double factor = destfactor / Math.pow(2. ,1 - mZoomLevel);

		int zoomLevel = mZoomLevel;

		// Normalizes into [1, 2] by trading factors of 2 for zoom levels; destfactor must be
		// positive, because zero never leaves this loop. For example, level 3 with destfactor 0.1
		// gives 0.4, then 0.8 at level 4, then 1.6 at level 5, and 1.6 * 2^-4 = 0.1.
		while (factor < minFactor) {
			factor *= 2.0; // factorを1.0-2.0の間に収める
			zoomLevel++; // ズームレベルをその分下げる
		}

		// 2.0を超えている場合
		while (factor > maxFactor) {
			factor /= 2.0; // factorを1.0-2.0の間に収める
			zoomLevel--; // ズームレベルをその分上げる
		}

		// setZoomLevel ignores levels outside the Info range. The factor is applied only if the
		// level really changed, so a zoom past the limits leaves the old level and factor in
		// place.
		if (zoomLevel != mZoomLevel) {
			setZoomLevel(zoomLevel);
			if (mBaseView.getBaseViewCtrl().getZoomLevel() == zoomLevel) {
				mBaseView.getBaseViewCtrl().setFactor(factor, isAnime);
			}
		} else {
			mBaseView.getBaseViewCtrl().setFactor(factor, isAnime);
		}
		layout();
	}


	@Override
	public void setZoomLevel(int zoomLevel) {
		Info info = mIllustMapView.getInfo();
		// A null Info blocks every change. The allowed range includes both ends.
		if(info != null && info.getMinZoomLevel() <= zoomLevel && info.getMaxZoomLevel() >= zoomLevel){
			mBaseView.getBaseViewCtrl().setZoomLevel(zoomLevel);
		}
		layout();
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		factorAtPinchiBegan = mIllustMapView.getFactor();
		return super.onScaleBegin(detector);
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {

		boolean isInProgress = detector.isInProgress();

		double prevCenterX = mIllustMapView.getWidth() / 2.0;
		double prevCenterY = mIllustMapView.getHeight() / 2;
		double focusX = 0, focusY = 0;

		// Converts the focus point to an offset from the view centre, then to map coordinates at
		// the old factor. For example, centre pos (1000, 500), offset (100, 0) and factor 1 give
		// focusX 1100.
		if (isInProgress) { // ピンチ処理が実行中の場合、フォーカス指定による処理を適用
			prevCenterX = detector.getFocusX() - prevCenterX;
			prevCenterY = detector.getFocusY() - prevCenterY;

			DoublePoint pos = mIllustMapView.getCenterPos();
			double factor = mIllustMapView.getFactor();
			focusX = (pos.getX() + prevCenterX) / factor;
			focusY = (pos.getY() + prevCenterY) / factor;
		}

		setFactor(factorAtPinchiBegan * detector.getScaleFactor(), true);

		if (isInProgress) {
			double factor = getFactor();
			// Scales the saved map point by the new factor and subtracts the offset, so the point
			// stays under the fingers. Continuing the example, factor 2 gives moveTo(2100, …),
			// which puts 2200 = 1100 * 2 under the focus.
			mIllustMapView.moveTo(focusX * factor - prevCenterX, focusY * factor - prevCenterY);
		}

		return super.onScale(detector);
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {

		if (mIllustMapViewListener != null && mIllustMapView != null) {
			// Called when a pinch ends, and also when a scroll animation ends uninterrupted.
			mIllustMapViewListener.onAdView(mIllustMapView);
		}
		super.onScaleEnd(detector);
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent event) {
		{
			// Icons are tested first, then bounds overlays, then the plain tap is forwarded. Each
			// tap produces at most one listener call.
			Overlay overlay = mIconOverlayLayer.hitTest((int) event.getX(), (int) event.getY(), 1);
			if (overlay != null) {
				if (getIllustMapViewListener() != null) {
					getIllustMapViewListener().onIconTap(mIllustMapView,overlay);
				}
			} else {
				// 枠線（範囲）表示オーバーレイ検索
				overlay = mBoundsOverlayLayer.hitTest((int) event.getX(), (int) event.getY(), 2);
				if (overlay != null) {
					// フキダシ情報をリスナー経由で外部へ通知
					if (getIllustMapViewListener() != null) {
						getIllustMapViewListener().onInfoTap(mIllustMapView, overlay);
					}
				} else {
					// その他
					if (getIllustMapViewListener() != null) {
						getIllustMapViewListener().onSingleTapConfirmed(mIllustMapView, event);
					}
				}
			}
		}
		return false;
	}

	@Override
	public boolean onDown(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
		// Negation gives the same sign as onScroll's distance, and the velocity is divided by 50.
		// For example, velocityX 2500 becomes -50.
		onFlickGesture(-velocityX / 50, -velocityY / 50);
		return true;
	}

	/**
	 * フリックジェスチャーを処理
	 *
	 * @param velocityX フリック速度（X方向）
	 * @param velocityY フリック速度（Y方向）
	 */
	private void onFlickGesture(double velocityX, double velocityY) {
		// Only one animation runs at a time. Passing this as the listener routes the
		// onScrollAnimation callbacks back here.
		stopGestureAnimation();
		mScrollAnimation = new FlickMoveGesture(mIllustMapView, velocityX, velocityY, this);
		mScrollAnimation.start();
	}

	/**
	 * タップジェスチャーで縮尺を変更する。
	 *
	 * @param scaleAmount	float
	 * @param focusX		スケーリング中心のX座標
	 * @param focusY		スケーリング中心のY座標
	 */
	private void zoomAnimate(float scaleAmount, double focusX, double focusY) {
		stopGestureAnimation();

		// 画面中心とスケーリング中心の距離を計算
		double distX = focusX - mIllustMapView.getWidth() / 2.0;
		double distY = focusY - mIllustMapView.getHeight() / 2.0;
		mZoomAnimation = new FlickZoomGesture(mIllustMapView, scaleAmount, distX, distY);
		mZoomAnimation.start();
	}

	/**
	 * Returns true if at least one animation was running and has been stopped.
	 */
	public boolean stopGestureAnimation() {
		boolean result = false;
		if (mScrollAnimation != null) {
			mScrollAnimation.stopAnimation();
			mScrollAnimation = null;
			result = true;
		}
		if (mZoomAnimation != null) {
			mZoomAnimation.stopAnimation();
			mZoomAnimation = null;
			result = true;
		}
		return result;
	}

	/**
	 * 地図を指定中心にアニメーション移動します。
	 *
	 * @param longitude	地図内の基準となる位置の経度
	 * @param latitude	地図内の基準となる位置の緯度
	 */
	@Override
	public void animateTo(double longitude, double latitude) {
		mBaseView.getBaseViewCtrl().animateTo(longitude, latitude);
		layout();
	}

	@Override
	public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
		stopGestureAnimation();
		// The int casts drop fractions, so a 0.7 px step moves nothing.
		mBaseView.getBaseViewCtrl().scrollBy((int) distanceX, (int) distanceY);
		layout();
		return false;
	}
	@Override
	public void onShowPress(MotionEvent event) {
	}

	@Override
	public void onLongPress(MotionEvent event) {
		// Fusen overlays take priority; only a press that misses them is forwarded as a plain long
		// press.
		boolean isFusen = false;
		// 付箋表示オーバーレイ検索
		Overlay overlay = mFusenOverlayLayer.hitTest((int) event.getX(), (int) event.getY(), 1);
		if (overlay != null) {
			// 付箋情報をリスナー経由で外部へ通知
			if (this.getIllustMapViewListener() != null) {
				this.getIllustMapViewListener().onFusenLongPress(mIllustMapView, overlay);
			}
			isFusen = true;
		}
		if (!isFusen) {
			// その他
			if (this.getIllustMapViewListener() != null) {
				this.getIllustMapViewListener().onLongPress(mIllustMapView, event);
			}
		}
	}

	@Override
	public boolean onDoubleTap(MotionEvent event) {
		zoomAnimate(1.0f, event.getX(), event.getY());
		return true;
	}

	// Two-Tapを処理
	private void onTwoFingerTapGesture(MultiTouch touch) {
		stopGestureAnimation();
		zoomAnimate(-1.0f, touch.getCenterX(), touch.getCenterY());
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		// 複数のFingerイベントは無視
		if (event.getPointerCount() < 2) {
			if (getIllustMapViewListener() != null) {
				getIllustMapViewListener().onSingleTapUp(mIllustMapView, event);
			}
		}
		return false;
	}

	// ハンドラからUIをリフレッシュ化
	@Override
	public void endLoadImage(TileImage tileImage) {
		// Tile loads finish off the UI path, so layout is posted to the handler.
		handler.post(new Runnable() {
			public void run() {
				layout();
			}
	    });
	}

	@Override
	public TileHttpLoader createTileHttpLoader(TileHttpLoaderListener httpLoaderListener,
			TileRequestSupplier tileRequestSupplier, TileCacheManager tileCacheManager) {
		return null;
	}

	// スクロールアニメーションの開始
	@Override
	public void onScrollAnimationStart() {
	}

	// スクロールアニメーション状態変更
	@Override
	public void onScrollAnimationMove(final double diffX, final double diffY, boolean finish) {
		handler.post(new Runnable() {
			public void run() {
				// The null checks matter because onDestroy may clear mBaseView before a posted
				// runnable runs.
				if(mBaseView!=null){
					BaseViewCtrl bvc = mBaseView.getBaseViewCtrl();
					if(bvc != null) {
						bvc.scrollBy((int)diffX,(int)diffY);
						layout();
					}
				}
			}
	    });
	}

	// スクロールアニメーション停止
	@Override
	public void onScrollAnimationStop(boolean interrupt)
	{
		// Notifies only when the animation ran to its end without being interrupted.
		if (!interrupt && mIllustMapViewListener != null && mIllustMapView != null) {
			mIllustMapViewListener.onAdView(mIllustMapView);
		}
	}

}
