/*
 * Activity base that forwards its resume, pause and destroy callbacks to every registered MapView.
 * It also supplies default touch and click handlers. onDestroy empties the registry after
 * forwarding.
 */
package jp.co.weltalin.android.maps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;
import java.util.Vector;

public abstract class MapActivity extends Activity {
	/**
	 * The Vector allows duplicates, so a view registered twice gets each callback twice.
	 */
	private List<jp.co.weltalin.android.maps.MapView> mMapView = new Vector<jp.co.weltalin.android.maps.MapView>();
	
	/**
	 * MapViewを登録/解除します.
	 * 
	 */
	public void setMapView(jp.co.weltalin.android.maps.MapView mapview) {
		this.mMapView.add(mapview);
	}

	public void removeMapView(jp.co.weltalin.android.maps.MapView mapview) {
		this.mMapView.remove(mapview);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MapView分のonResume()を呼び出す

		for (int i = 0, n = mMapView.size(); i < n; i++) {
			jp.co.weltalin.android.maps.MapView mapview = mMapView.get(i);
			if (mapview != null) {
				mapview.onResume();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		for (int i = 0, n = mMapView.size(); i < n; i++) {
			jp.co.weltalin.android.maps.MapView mapview = mMapView.get(i);
			if (mapview != null) {
				mapview.onDestroy();
			}
		}
		// Cleared after forwarding, so destroyed views are no longer held.
		mMapView.clear();
	}

	@Override
	protected void onPause() {
		super.onPause();
		for (int i = 0, n = mMapView.size(); i < n; i++) {
			jp.co.weltalin.android.maps.MapView mapview = mMapView.get(i);
			if (mapview != null) {
				mapview.onPause();
			}
		}
	}

	/**
	 * Defaults to false, and subclasses can override it.
	 */
	protected boolean isLocationDisplayed() {
		return false;
	}

	protected abstract boolean isRouteDisplayed();

	@Override
	public void onNewIntent(Intent intent) {
		// Override this
	}
	
	/**
	 * デフォルトのタッチ処理
	 * @param v ViewまたはMapView
	 * @param event MapView場合はxy座標変換された値
	 * @return MapView場合は、MapViewに渡すならfalse
	 */
	public boolean onTouch(View v, MotionEvent event) {
		// ViewとMapView両方で取得.
		// MapViewの判定は、オーバーライドして、falseを返す
		// 通常のViewの場合
		// setOnTouchListener(this)で判定
		return true;//通常View
	}
	
	/**
	 * Viewタッチ用（オーバーライドする場合super.onClickを呼ぶ必要なし）
	 * @param v クリックされたView
	 */
	public void onClick(View v) {
		// とくに実装する必要なし
	}
	
	/**
	 * MapViewタッチ用(falseを返すようにオーバーライド）
	 * @param v MapView
	 * @param event xy座標変換された値
	 */
	public boolean onTouch(jp.co.weltalin.android.maps.MapView v,
			MotionEvent event) {
		return false;
	}

}
