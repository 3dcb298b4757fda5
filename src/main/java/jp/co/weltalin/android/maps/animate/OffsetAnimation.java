/*
 * Moves the map's drawing offset in a straight line from the controller's current offset to a goal
 * offset, with eased steps. init creates the point objects. initAnimationParameter then reads the
 * start offset and sets the total distance, top speed and unit direction. Each frame, isGoal
 * refreshes the remaining distance, and stepForward turns it into progress, takes the easing
 * factor and writes the new offset back. doGoal sets the exact goal offset at the end.
 */
package jp.co.weltalin.android.maps.animate;

import jp.co.weltalin.android.maps.DoublePoint;
import jp.co.weltalin.android.maps.FloatPoint;
import jp.co.weltalin.android.maps.controller.MapController;

/**
 * 地図の座標をオフセットして描画をするアニメーションを実行するクラス。
 */
public final class OffsetAnimation extends Animation {

  /**
   * オフセット座標
   */
  private FloatPoint mGoalOffset = null;

  /**
   * オフセット座標現在値
   */
  private FloatPoint mNowOffset = null;

  /**
   * 移動定義ベクトル。この速度で移動させます。
   */
  private DoublePoint mOffsetVect = null;

  /**
   * オフセット移動距離の総和。 easingの増減スピード調整用に使用する。
   */
  private double total_offset_dist = 0.0;

  /*
   * 目的位置との残り距離。
   */
  private double remain_distance_offset = 0.0;

  /**
   * オフセットアニメーションクラスのインスタンスを構築します。
   * 
   * @param goalOffsetX アニメーション終了時のオフセット座標X
   * @param goalOffsetY アニメーション終了時のオフセット座標Y
   */
  public OffsetAnimation(float goalOffsetX, float goalOffsetY) {
    init( goalOffsetX, goalOffsetY );
  }

  /**
   * オフセットアニメーションクラスのインスタンスを構築します。
   * 
   * @param goalOffsetX アニメーション終了時のオフセット座標X
   * @param goalOffsetY アニメーション終了時のオフセット座標Y
   * @param duration アニメーションの時間
   */
  public OffsetAnimation(float goalOffsetX, float goalOffsetY, int duration) {
    super( duration );
    init( goalOffsetX, goalOffsetY );
  }

  /**
   * オフセットアニメーションクラスのインスタンスを構築します。
   * 
   * @param goalOffsetX アニメーション終了時のオフセット座標X
   * @param goalOffsetY アニメーション終了時のオフセット座標Y
   * @param duration アニメーションの時間
   * @param easing アニメーションの補間効果
   */
  public OffsetAnimation(float goalOffsetX, float goalOffsetY, int duration, Easing easing) {
    super( duration, easing );
    init( goalOffsetX, goalOffsetY );
  }

  /**
   * オフセットアニメーションクラスのインスタンスを構築します。
   * 
   * @param goalOffsetX アニメーション終了時のオフセット座標X
   * @param goalOffsetY アニメーション終了時のオフセット座標Y
   * @param duration アニメーションの時間
   * @param easing アニメーションの補間効果
   * @param priority プライオリティ
   */
  public OffsetAnimation(float goalOffsetX, float goalOffsetY, int duration, Easing easing, short priority) {
    super( duration, easing, priority );
    init( goalOffsetX, goalOffsetY );
  }

  /**
   * オフセットアニメーションクラスのインスタンスを構築します。
   * 
   * @param goalOffsetX アニメーション終了時のオフセット座標X
   * @param goalOffsetY アニメーション終了時のオフセット座標Y
   * @param priority プライオリティ
   */
  public OffsetAnimation(float goalOffsetX, float goalOffsetY, short priority) {
    super( priority );
    init( goalOffsetX, goalOffsetY );
  }

  /**
   * オフセットアニメーションクラスのインスタンスを構築します。
   * 
   * @param goalOffsetX アニメーション終了時のオフセット座標X
   * @param goalOffsetY アニメーション終了時のオフセット座標Y
   * @param duration アニメーションの時間
   * @param priority プライオリティ
   */
  public OffsetAnimation(float goalOffsetX, float goalOffsetY, int duration, short priority) {
    super( duration, priority );
    init( goalOffsetX, goalOffsetY );
  }

  private void init(float goalOffsetX, float goalOffsetY) {
    // All three points are created once here and then changed in place by set and
    // initAnimationParameter.
    mGoalOffset = new FloatPoint( goalOffsetX, goalOffsetY );
    mNowOffset = new FloatPoint();
    mOffsetVect = new DoublePoint();
    // オフセットアニメーション種別
    mType = 1;
  }

  /**
   * アニメーションの終点を設定します。
   * 
   * @param gooX (相対モニター座標)上のX座標
   * @param gooY (相対モニター座標)上のY座標
   */
  public void set(float gooX, float gooY) {
    // Only the goal is changed. Speed and direction stay as initAnimationParameter last worked
    // them out.
    mGoalOffset.x = gooX;
    mGoalOffset.y = gooY;
  }

  @Override
  public Object getGoal() {
    return mGoalOffset;
  }

  @Override
  protected void doGoal(MapController mapController) {
    mapController.setOffset( mGoalOffset.x, mGoalOffset.y, false );
  }

  @Override
  protected void stepForward(MapController mapController) {

    // 速度調整ファクタ (mSpeed に乗じて使用する)

    // factor ← 進捗度合い
    float factor = (float) (1.0 - remain_distance_offset / total_offset_dist);

    // factor ← Easing による速度係数
    factor = mEasing.speedFactor( factor );

    // Example: a top speed of 1 and an easing factor of 0.81 give a step of 0.81 along the unit
    // direction.
    double dd = mSpeed * factor;

    // Steps are added in double precision and then cast back to the float fields of the point.
    mNowOffset.x = (float) (mNowOffset.x + mOffsetVect.x * dd);
    mNowOffset.y = (float) (dd * mOffsetVect.y + mNowOffset.y);

    mapController.setOffset( mNowOffset.x, mNowOffset.y, false );
  }

  @Override
  protected boolean isGoal() {
    if (super.isGoal()) {
      return true;
    }

    // This value is kept for the next stepForward, where it sets the progress used for easing.
    this.remain_distance_offset = mGoalOffset.distance( mNowOffset.x, mNowOffset.y );

    // 残り距離も総移動距離も無い場合
    if (this.remain_distance_offset <= 0.0 && this.total_offset_dist == 0.0) {

      // アニメーション終了条件を満たす
      return true;
    }
    else {
      // Example: with direction (0.6, 0.8) and a remaining offset of (1, 1), the products are 0.6
      // and 0.8. Both are under 1, so the run stops. A passed goal gives negative products.
      double vX = mGoalOffset.x - mNowOffset.x;
      double vY = mGoalOffset.y - mNowOffset.y;

      // マップの１ピクセル単位、縦横が逆方向の判定
      if (vX * mOffsetVect.x < 1f && mOffsetVect.y * vY < 1f) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected void initAnimationParameter(MapController mapController) {

    FloatPoint offsetNow = mapController.getOffset();
    mNowOffset.x = offsetNow.x;
    // The current offset is copied into mNowOffset, so later steps do not change the object from
    // getOffset.
    mNowOffset.y = offsetNow.y;

    // 総移動距離
    total_offset_dist = mGoalOffset.distance( offsetNow.x, offsetNow.y );

    // 移動速度(easingのfactorを掛け合わせて使用するので、maxの移動速度として使う)
    mSpeed = (float) (total_offset_dist / mFrameCount);

    // Example: going from (0,0) to (6,8) in 10 frames gives a total of 10, a speed of 1 and a
    // direction of (0.6, 0.8).
    double theta = Math.atan2( mGoalOffset.y - offsetNow.y, mGoalOffset.x - offsetNow.x );
    mOffsetVect.x = Math.cos( theta );
    mOffsetVect.y = Math.sin( theta );
  }

  @Override
  protected Object getNow() {
    return mNowOffset;
  }

  @Override
  protected boolean isNotSafe(MapController mapController) {
    FloatPoint nowOffset = mapController.getOffset();
    // Returns true only when the current offset exactly equals the goal in both axes.
    return nowOffset.x == mGoalOffset.x && nowOffset.y == mGoalOffset.y;
  }

  @Override
  protected Animation getCopyInstance() {
    // The copy is rebuilt from the goal values, so it does not share the goal point object.
    return new OffsetAnimation( mGoalOffset.x, mGoalOffset.y, mDuration, mEasing, mNumber );
  }
}
