package jp.co.weltalin.android.maps.animate;

import jp.co.weltalin.android.maps.CoordinateManager;
import jp.co.weltalin.android.maps.DoublePoint;
import jp.co.weltalin.android.app.carnavi.map.LatLng;
import jp.co.weltalin.android.maps.controller.MapController;

/**
 * 回転アニメーションを実行するアニメーションクラス。
 */
public final class RotateAnimation extends Animation {

  /**
   * 回転角度
   */
  private float mGoalRotate = 0.0f;

  /**
   * 回転角度現在値
   */
  private float mNowRotate;

  /**
   * 回転を基点の中心位置
   */
  private DoublePoint mPivotMap = null;

  /**
   * 回転アニメーションクラスのインスタンスを構築します。
   * 
   * @param rotate 最終的な目標地点とする角度
   */
  public RotateAnimation(float rotate) {
    init( rotate );
  }

  /**
   * 回転アニメーションクラスのインスタンスを構築します。
   * 
   * @param rotate 最終的な目標地点とする角度
   * @param duration アニメーションの時間
   */
  public RotateAnimation(float rotate, int duration) {
    super( duration );
    init( rotate );
  }

  /**
   * 回転アニメーションクラスのインスタンスを構築します。
   * 
   * @param rotate 最終的な目標地点とする角度
   * @param duration アニメーションの時間
   * @param easing アニメーションの補間効果
   */
  public RotateAnimation(float rotate, int duration, Easing easing) {
    super( duration, easing );
    init( rotate );
  }

  /**
   * 回転アニメーションクラスのインスタンスを構築します。
   * 
   * @param rotate 最終的な目標地点とする角度
   * @param duration アニメーションの時間
   * @param easing アニメーションの補間効果
   * @param priority プライオリティ
   */
  public RotateAnimation(float rotate, int duration, Easing easing, short priority) {
    super( duration, easing, priority );
    init( rotate );
  }

  /**
   * 回転アニメーションクラスのインスタンスを構築します。
   * 
   * @param rotate 最終的な目標地点とする角度
   * @param priority プライオリティ
   */
  public RotateAnimation(float rotate, short priority) {
    super( priority );
    init( rotate );
  }

  /**
   * 回転アニメーションクラスのインスタンスを構築します。
   * 
   * @param rotate 最終的な目標地点とする角度
   * @param duration アニメーションの時間
   * @param priority プライオリティ
   */
  public RotateAnimation(float rotate, int duration, short priority) {
    super( duration, priority );
    init( rotate );
  }

  /**
   * 回転アニメーションクラスのインスタンスを構築します。
   * 
   * @param rotate 最終的な目標地点とする角度
   * @param rotatePoint 回転の中心とする位置
   */
  public RotateAnimation(float rotate, LatLng rotatePoint) {
    init( rotate, rotatePoint );
  }

  /**
   * 回転アニメーションクラスのインスタンスを構築します。
   * 
   * @param rotate 最終的な目標地点とする角度
   * @param rotatePoint 回転の中心とする位置
   * @param duration アニメーションの時間
   */
  public RotateAnimation(float rotate, LatLng rotatePoint, int duration) {
    super( duration );
    init( rotate, rotatePoint );
  }

  /**
   * 回転アニメーションクラスのインスタンスを構築します。
   * 
   * @param rotate 最終的な目標地点とする角度
   * @param rotatePoint 回転の中心とする位置
   * @param duration アニメーションの時間
   * @param easing アニメーションの補間効果
   */
  public RotateAnimation(float rotate, LatLng rotatePoint, int duration, Easing easing) {
    super( duration, easing );
    init( rotate, rotatePoint );
  }

  /**
   * 回転アニメーションクラスのインスタンスを構築します。
   * 
   * @param rotate 最終的な目標地点とする角度
   * @param rotatePoint 回転の中心とする位置
   * @param duration アニメーションの時間
   * @param easing アニメーションの補間効果
   * @param priority プライオリティ
   */
  public RotateAnimation(float rotate, LatLng rotatePoint, int duration, Easing easing, short priority) {
    super( duration, easing, priority );
    init( rotate, rotatePoint );
  }

  /**
   * 回転アニメーションクラスのインスタンスを構築します。
   * 
   * @param rotate 最終的な目標地点とする角度
   * @param rotatePoint 回転の中心とする位置
   * @param priority プライオリティ
   */
  public RotateAnimation(float rotate, LatLng rotatePoint, short priority) {
    super( priority );
    init( rotate, rotatePoint );
  }

  /**
   * 回転アニメーションクラスのインスタンスを構築します。
   * 
   * @param rotate 最終的な目標地点とする角度
   * @param rotatePoint 回転の中心とする位置
   * @param duration アニメーションの時間
   * @param priority プライオリティ
   */
  public RotateAnimation(float rotate, LatLng rotatePoint, int duration, short priority) {
    super( duration, priority );
    init( rotate, rotatePoint );
  }

  private void init(float rotate) {
    init( rotate, null );
  }

  private void init(float rotate, LatLng rotatePoint) {

    // 回転軸座標を追加
    if (null != rotatePoint) {
      // Stored as an absolute map point. stepForward multiplies it by the zoom level on every
      // frame.
      mPivotMap = CoordinateManager.latLng2AbsoluteMapPoint( rotatePoint );
    }

    // 数値を角度の形式に直す
    mGoalRotate = CoordinateManager.adjustAngle( rotate );
    // 回転アニメーション種別
    mType = 3;
  }

  /**
   * アニメーションの回転角を更新します。
   * 
   * @param rotate 回転角
   */
  public void setRotate(float rotate) {
    // Stored as given. The constructors instead pass the value through adjustAngle.
    mGoalRotate = rotate;
  }

  @Override
  public Object getGoal() {
    return mGoalRotate;
  }

  @Override
  protected void doGoal(MapController mapController) {
    mapController.setRotate( mGoalRotate, false );
  }

  @Override
  protected void stepForward(MapController mapController) {
    mNowRotate += mSpeed;
    if (null != mPivotMap) {
      // The pivot is scaled by the current zoom level each step, so it follows zoom changes made
      // during the rotation.
      mapController.setRotate( mNowRotate, new DoublePoint( mPivotMap.x * mapController.getZoomLevel(),
          mPivotMap.y * mapController.getZoomLevel() ), false );
    }
    else {
      mapController.setRotate( mNowRotate, false );
    }
  }

  @Override
  protected boolean isGoal() {
    // Ends once the angle reaches or passes the goal, or at once when the step is zero.
    return (super.isGoal() || (mGoalRotate - mNowRotate) * mSpeed <= 0);
  }

  @Override
  protected void initAnimationParameter(MapController mapController) {
    float rotate = mapController.getRotate();
    // Takes the shorter way round. For example, goal 350 with current 10 differs by 340, so the
    // goal becomes -10 and the map turns 20 degrees back. mGoalRotate itself is changed, so doGoal
    // and getGoal see -10.
    if (mGoalRotate - rotate > 180f) {
      mGoalRotate -= 360f;
    }
    else if (mGoalRotate - rotate < -180f) {
      mGoalRotate += 360f;
    }
    // For example, a difference of -20 over 10 frames gives -2 degrees per frame.
    mSpeed = ((mGoalRotate - rotate) / mFrameCount);
    mNowRotate = rotate;
  }

  @Override
  protected Object getNow() {
    return mNowRotate;
  }

  @Override
  protected boolean isNotSafe(MapController mapController) {
    // Compares the raw difference with no wrap-around. Any difference within 5 degrees counts.
    return (Math.abs( mapController.getRotate() - mGoalRotate ) <= ANIMATION_ROTATION_THRESHOLD);
  }

  @Override
  protected Animation getCopyInstance() {
    // mGoalRotate may already be shifted by initAnimationParameter. The constructor passes it
    // through adjustAngle again.
    RotateAnimation anime = new RotateAnimation( mGoalRotate, mDuration, mEasing, mNumber );
    if (null != mPivotMap) {
      // Copied as a map point directly, because the LatLng constructors would convert again.
      anime.mPivotMap = new DoublePoint( this.mPivotMap.x, this.mPivotMap.y );
    }
    return anime;
  }

  /* 回転アニメーション時の終点と現在地点の角度の誤差単位  */
  private static final double ANIMATION_ROTATION_THRESHOLD = 5.0;

}
