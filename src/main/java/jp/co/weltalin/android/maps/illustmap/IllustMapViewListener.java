package jp.co.weltalin.android.maps.illustmap;

import android.view.MotionEvent;

import jp.co.weltalin.android.maps.illustmap.overlay.Overlay;

/**
 * IllustMapViewのイベントリスナー
 */
public interface IllustMapViewListener {
	/**
	 * タッチイベント
	 */
	public boolean onTouch( IllustMapView view, MotionEvent event );

	/**
	 * 2点間タッチ（ピンチイン）
	 */
	public boolean onPinchIn( IllustMapView view );

	/**
	 * 2点間タッチ（ピンチアウト）
	 */
	public boolean onPinchOut( IllustMapView view );
	
	/**
	 * アイコンをタップ
	 */
	public boolean onIconTap( IllustMapView view, Overlay overlay );
	
	/**
	 * 情報ウィンドウをタップ
	 */
	public boolean onInfoTap( IllustMapView view, Overlay overlay );
	
	/**
	 * 情報の読み込み完了時
	 * @param view
	 * @param success 情報の読み込みが成功したらtrue。失敗した場合はfalse。
	 */
	public boolean onInfoLoad( IllustMapView view, boolean success );

	/**
	 * 地図の移動
	 */
	public void onMove( IllustMapView view );
	
	/**
	 * シングルタップアップ時
	 * @param view
	 * @param event
	 * @return このイベントを処理した場合はtrue, 処理しなかった場合はfalse
	 */
	public boolean onSingleTapUp( IllustMapView view, MotionEvent event );
	
	/**
	 * シングルタップ確定(ダブル操作ではない)時
	 * @param view
	 * @param event
	 * @return このイベントを処理した場合はtrue, 処理しなかった場合はfalse
	 */
	public boolean onSingleTapConfirmed( IllustMapView view, MotionEvent event );
	
	/**
	 * IllustMapViewのサイズが変更された
	 * @param w 新サイズ
	 * @param h 新サイズ
	 * @param oldw 旧サイズ
	 * @param oldh 旧サイズ
	 */
	public void onSizeChanged(int w, int h, int oldw, int oldh);
	
	/**
	 * 広告が表示された時に呼び出される
	 * 
	 * @param view
	 */
	public void onAdView( IllustMapView view );

	/**
	 * 長押し時に呼び出される
	 * @param view
	 * @param event
	 */
	public boolean onLongPress(IllustMapView view, MotionEvent event);

	/**
	 * 付箋アイコンを長押し時に呼び出される
	 * @param view
	 * @param overlay
	 */
    public boolean onFusenLongPress(IllustMapView view, Overlay overlay);
}
