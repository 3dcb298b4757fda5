/*
 * Moves the map zoom level from the controller's current value to a goal value by the same amount
 * each frame. stepForward does not use the easing. initAnimationParameter must run first to set
 * the start value and the step. When the run ends or is cancelled, a zoom-changed event is sent
 * through the controller.
 */
package jp.co.weltalin.android.maps.animate;

import jp.co.weltalin.android.maps.controller.MapController;

/**
 * ズーム(深度と縮尺値のアニメーション)を実行するアニメーションクラス。
 */
public final class ZoomAnimation extends Animation {

  /**
   * ズーム現在値
   */
  private double mNowZoomlevel;

  /**
   * ズーム目的値
   */
  private double mGoalZoomlevel = 0.0;

  /**
   * アニメーションクラスのインスタンスとアニメーションの完了点を構築します。
   * 
   * @param goalZoomLevel アニメーションを完了する縮尺
   */
  public ZoomAnimation(double goalZoomLevel) {
    super();
    // Every constructor goes through set, so the goal and the type are always assigned together.
    this.set( goalZoomLevel );
  }

  /**
   * アニメーションクラスのインスタンスとアニメーションの完了点を構築します。
   * 
   * @param goalZoomLevel アニメーションを完了する縮尺
   * @param duration アニメーションの時間
   */
  public ZoomAnimation(double goalZoomLevel, int duration) {
    super( duration );
    this.set( goalZoomLevel );
  }

  /**
   * アニメーションクラスのインスタンスとアニメーションの完了点を構築します。
   * 
   * @param goalZoomLevel アニメーションを完了する縮尺
   * @param duration アニメーションの時間
   * @param easing アニメーションの補間効果
   */
  public ZoomAnimation(double goalZoomLevel, int duration, Easing easing) {
    super( duration, easing );
    this.set( goalZoomLevel );
  }

  /**
   * アニメーションクラスのインスタンスとアニメーションの完了点を構築します。
   * 
   * @param goalZoomLevel アニメーションを完了する縮尺
   * @param duration アニメーションの時間
   * @param easing アニメーションの補間効果
   * @param priority プライオリティ
   */
  public ZoomAnimation(double goalZoomLevel, int duration, Easing easing, short priority) {
    super( duration, easing, priority );
    this.set( goalZoomLevel );
  }

  /**
   * アニメーションクラスのインスタンスとアニメーションの完了点を構築します。
   * 
   * @param goalZoomLevel アニメーションを完了する縮尺
   * @param priority プライオリティ
   */
  public ZoomAnimation(double goalZoomLevel, short priority) {
    super( priority );
    this.set( goalZoomLevel );
  }

  /**
   * アニメーションクラスのインスタンスとアニメーションの完了点を構築します。
   * 
   * @param goalZoomLevel アニメーションを完了する縮尺
   * @param duration アニメーションの時間
   * @param priority プライオリティ
   */
  public ZoomAnimation(double goalZoomLevel, int duration, short priority) {
    super( duration, priority );
    this.set( goalZoomLevel );
  }

  /**
   * アニメーションの完了する縮尺を設定します。
   * 
   * @param goalZoomLevel アニメーションを完了する縮尺
   */
  public void set(double goalZoomLevel) {
    // set also stores the type, so it can be used to change the goal of an existing instance.
    mGoalZoomlevel = goalZoomLevel;
    // ズームアニメーション種別
    mType = 2;
  }

  @Override
  public Object getGoal() {
    return mGoalZoomlevel;
  }

  @Override
  protected void doGoal(MapController mapController) {
    mapController.setZoomLevel( mGoalZoomlevel, false );
  }

  @Override
  protected void stepForward(MapController mapController) {
    // The fixed step is added each frame, with no easing factor.
    mNowZoomlevel += mSpeed;
    mapController.setZoomLevel( mNowZoomlevel, false );
  }

  @Override
  protected boolean isGoal() {
    // The product is at most 0 once the goal is reached or passed in the step's direction, or when
    // the step is zero.
    return (super.isGoal() || (mGoalZoomlevel - mNowZoomlevel) * mSpeed <= 0.0);
  }

  @Override
  protected void initAnimationParameter(MapController mapController) {
    double zoom = mapController.getZoomLevel();
    mNowZoomlevel = zoom;
    // Example: going from 2.0 to 4.0 over 20 frames gives a step of 0.1 per frame.
    mSpeed = (mGoalZoomlevel - zoom) / this.mFrameCount;
    mNowZoomlevel = zoom;
  }

  @Override
  protected Object getNow() {
    return mNowZoomlevel;
  }

  @Override
  protected void cancel(MapController controller) {
    // A cancelled run still sends the zoom-changed event, so listeners hear about a partial zoom
    // as well.
    super.cancel( controller );

    // アニメーション終了後に縮尺変更イベントを通知する
    controller.throwZoomChangedEvent();
  }

  @Override
  protected void end(MapController mapController) {
    // The event is sent after the base end handling has run.
    super.end( mapController );
    // アニメーション終了後に縮尺変更イベントを通知する
    mapController.throwZoomChangedEvent();
  }

  @Override
  protected boolean isNotSafe(MapController mapController) {
    // Compares the current zoom and the goal with exact double equality.
    return mapController.getZoomLevel() == mGoalZoomlevel;
  }

  @Override
  protected Animation getCopyInstance() {
    // The copy keeps the goal, duration, easing and mNumber, and has no progress yet.
    return new ZoomAnimation( mGoalZoomlevel, mDuration, mEasing, mNumber );
  }
}
