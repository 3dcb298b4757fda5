package jp.co.weltalin.android.maps.controller;

import jp.co.weltalin.android.maps.MapView;
import jp.co.weltalin.android.maps.animate.Animation;

/**
 * アニメーションのリスナ
 */
public interface AnimationListener {
	
	/**
	 * アニメーションの開始通知
	 * @param mapView
	 * @param animation
	 */
	public boolean onAnimationStart(MapView mapView, Animation animation);
	
	/**
	 * アニメーションの終了通知
	 * @param mapView
	 * @param animation
	 */
	public boolean onAnimationEnd(MapView mapView, Animation animation);
	
	/**
	 * アニメーションの中断通知
	 * @param mapView
	 * @param animation
	 */
	public boolean onAnimationCancel(MapView mapView, Animation animation);
}
