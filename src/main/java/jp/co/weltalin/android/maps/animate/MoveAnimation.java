/*
 * Moves the map toward a goal point in absolute map coordinates, converted from a
 * latitude/longitude. In one mode it moves the map centre in a straight line. In the other it
 * shifts the centre until a given screen point sits over the goal. initAnimationParameter must run
 * before stepForward, isGoal or isNotSafe, because it sets the start point, total distance, top
 * speed and unit direction that they read. Each frame, isGoal refreshes the remaining distance,
 * and stepForward uses it to scale the step by the easing factor. countUp ends the run once the
 * frame budget is spent, and doGoal snaps to the exact end position.
 */
package jp.co.weltalin.android.maps.animate;

import jp.co.weltalin.android.maps.CoordinateManager;
import jp.co.weltalin.android.maps.DoublePoint;
import jp.co.weltalin.android.app.carnavi.map.LatLng;
import jp.co.weltalin.android.maps.controller.MapController;

/**
 * 指定の座標(深度依存の地図座標)に対する中心マーカーの移動アニメーションを実行するクラス。
 */
public final class MoveAnimation extends Animation {

  /**
   * 目的位置。深度依存の地図座標。
   */
  private DoublePoint goalMapPoint = null;

  /**
   * 現在位置。深度依存の地図座標。
   */
  private DoublePoint mNowPoint = null;

  /**
   * ある座標を画面の大地座標へ移動 （地図の中心を移動させず）
   */
  private boolean isMoveNotCenter = false;

  /**
   * moveLocationアニメーション対応フラグメント 動く位置の画面座標値
   */
  private float mDeviceX = 0.0f;
  /**
   * moveLocationアニメーション対応フラグメント 動く位置の画面座標値
   */
  private float mDeviceY = 0.0f;

  /**
   * moveLocationアニメーション対応フラグメント 動く位置の緯度経度値
   */
  private LatLng mGoalLatlng = null;

  /**
   * 移動定義ベクトル。この速度で移動させます。
   */
  private DoublePoint mMoveVector = null;

  /**
   * マップ移動距離の総和。 easingの増減スピード調整用に使用する。
   */
  private double mTotalDist = 0.0;

  /**
   * 目的位置との残り距離。
   */
  private double remain_distance = 0.0;

  /**
   * アニメーションクラスのインスタンスとアニメーションの完了点を構築します。
   * 
   * @param goalLatlng 緯度経度指定の目的位置
   */
  public MoveAnimation(LatLng goalLatlng) {
    init(goalLatlng);
  }

  /**
   * 指定の緯度経度を指定の画面座標へ移動するアニメーションを構築します。
   * 
   * @param goalLatlng 緯度経度指定の目的位置
   * @param deviceX 移動先の画面座標X
   * @param deviceY 移動先の画面座標Y
   */
  public MoveAnimation(LatLng goalLatlng, float deviceX, float deviceY) {
    // Only this constructor and copyPramater switch on screen-point mode, and doGoal needs the
    // kept latitude/longitude to place the point exactly at the end.
    init(goalLatlng);
    this.mGoalLatlng = goalLatlng;
    this.isMoveNotCenter = true;
    this.mDeviceX = deviceX;
    this.mDeviceY = deviceY;
  }

  /**
   * アニメーションクラスのインスタンスとアニメーションの完了点を構築します。
   * 
   * @param goalLatlng 緯度経度指定された目的位置
   * @param duration アニメーションの時間
   */
  public MoveAnimation(LatLng goalLatlng, int duration) {
    super(duration);
    init(goalLatlng);
  }

  /**
   * アニメーションクラスのインスタンスとアニメーションの完了点を構築します。
   * 
   * @param goalLatlng 緯度経度指定された目的位置
   * @param duration アニメーションの時間
   * @param easing アニメーションの補間効果
   */
  public MoveAnimation(LatLng goalLatlng, int duration, Easing easing) {
    super(duration, easing);
    init(goalLatlng);
  }

  /**
   * アニメーションクラスのインスタンスとアニメーションの完了点を構築します。
   * 
   * @param goalLatLng 緯度経度指定で目的位置
   * @param duration アニメーションの時間
   * @param easing アニメーションの補間効果
   * @param priority プライオリティ
   */
  public MoveAnimation(LatLng goalLatLng, int duration, Easing easing, short priority) {
    super(duration, easing, priority);
    init(goalLatLng);
  }

  /**
   * アニメーションクラスのインスタンスとアニメーションの完了点を構築します。
   * 
   * @param goalLatlng 緯度経度指定された目的位置
   * @param priority プライオリティ
   */
  public MoveAnimation(LatLng goalLatlng, short priority) {
    super(priority);
    init(goalLatlng);
  }

  /**
   * アニメーションクラスのインスタンスとアニメーションの完了点を構築します。
   * 
   * @param goalLatlng 緯度経度指定された目的位置
   * @param duration アニメーションの時間
   * @param priority プライオリティ
   */
  public MoveAnimation(LatLng goalLatlng, int duration, short priority) {
    super(duration, priority);
    init(goalLatlng);
  }

  /**
   * 追加パラメータをコピーします.
   * 
   * @param goalLatlng 移動する緯度経度
   * @param isMoveNotCenter ある座標を画面の大地座標へ移動 （地図の中心を移動させず）
   * @param deviceX 移動画面座標値
   * @param deviceY 移動画面座標値
   */
  public void copyPramater(LatLng goalLatlng, boolean isMoveNotCenter, float deviceX, float deviceY) {

    this.mGoalLatlng = goalLatlng;
    this.isMoveNotCenter = isMoveNotCenter;
    this.mDeviceX = deviceX;
    this.mDeviceY = deviceY;
  }

  /**
   * アニメーションの完了点を指定して構築します。
   */
  private MoveAnimation(DoublePoint goalMapPoint, int duration, Easing easing, short priority) {
    super(duration, easing, priority);
    // 移動アニメーション種別
    this.mType = 0;

    // A null point leaves goalMapPoint null, which isNotSafe reports as true.
    if (null != goalMapPoint) {
      this.goalMapPoint = goalMapPoint;
    }
  }

  private void init(LatLng goalLatlng) {
    // 移動アニメーション種別
    this.mType = 0;

    // Without a latitude/longitude there is no goal, and isNotSafe later returns true.
    if (null != goalLatlng) {
      this.goalMapPoint = CoordinateManager.latLng2AbsoluteMapPoint(goalLatlng);
    }
  }

  /**
   * アニメーションを構築します。
   * 
   * @param latlng アニメーションを完了する位置
   */
  public void setMove(LatLng latlng) {
    // The existing goalMapPoint object is passed as the conversion's third argument instead of the
    // field being replaced.
    CoordinateManager.latLng2AbsoluteMapPoint(latlng.latitude, latlng.longitude, goalMapPoint);
  }

  @Override
  public Object getGoal() {
    return this.goalMapPoint;
  }

  @Override
  protected void doGoal(MapController mapController) {

    // Screen-point mode finishes by placing the kept latitude/longitude at the screen point. The
    // other mode sets the centre straight to the goal.
    if (this.isMoveNotCenter) {
      mapController.moveCoord2DeviceCoord(this.mGoalLatlng, this.mDeviceX, this.mDeviceY, false);
    } else {

      mapController.setCenterByMapCoord(this.goalMapPoint.x, this.goalMapPoint.y, false);
    }
  }

  @Override
  protected void stepForward(MapController mapController) {
    if (this.isMoveNotCenter) {
      // 大地座標位置
      if (this.mNowFrameCount < this.mFrameCount) {
        // The map point under the screen point is read again every frame, so the step always
        // reflects how far the map has really moved.
        DoublePoint tmp = mapController.device2AbsoluteMapPoint(this.mDeviceX, this.mDeviceY);
        this.mNowPoint.x = tmp.x;
        this.mNowPoint.y = tmp.y;

        // 縮尺値
        double scale = mapController.getZoomLevel();

        // The remaining gap is split over the frames still left and multiplied by the zoom level
        // before addmCenter. Example: a gap of 30 with 3 frames left adds 10 × scale.
        double dist_x = (this.goalMapPoint.x - tmp.x);
        double dist_y = (this.goalMapPoint.y - tmp.y);

        // 大地座標位置→相対位置に直してセット
        mapController.addmCenter(dist_x * scale / (this.mFrameCount - this.mNowFrameCount),
            dist_y * scale / (this.mFrameCount - this.mNowFrameCount));

      }

    } else {
      // 速度調整ファクタ (mSpeed に乗じて使用する)

      // factor ← 進捗度合い
      float factor = (float) (1.0 - this.remain_distance / this.mTotalDist);

      // factor ← Easing による速度係数
      factor = this.mEasing.speedFactor(factor);

      // Example: a remaining distance of 20 out of a total of 50 gives progress 0.6.
      // SlowDownEasing maps that to (1.5−0.6)² = 0.81, so a top speed of 5 becomes a step of 4.05.
      double dd = mSpeed * factor;

      // With the unit vector (0.6, 0.8), a step of 4.05 moves the point by (2.43, 3.24).
      this.mNowPoint.x += this.mMoveVector.x * dd;
      this.mNowPoint.y += dd * this.mMoveVector.y;
      mapController.setCenterByMapCoord(this.mNowPoint.x, this.mNowPoint.y, false);
    }
  }

  @Override
  protected boolean isGoal() {

    if (super.isGoal()) {
      return true;
    }

    // 残り距離は stepForward の速度調整に使用する
    this.remain_distance = this.goalMapPoint.distance(this.mNowPoint.x, this.mNowPoint.y);

    // If either product is under 1, the goal is within one map unit along that axis or has been
    // passed, which makes the product negative. Both must hold to stop.
    double vX = this.goalMapPoint.x - this.mNowPoint.x;
    double vY = this.goalMapPoint.y - this.mNowPoint.y;
    // マップの１ピクセル単位、縦横が逆方向の判定
    if (vX * this.mMoveVector.x < ANIMATION_TRANSLATE_THRESHOLD
        && this.mMoveVector.y * vY < ANIMATION_TRANSLATE_THRESHOLD) {
      return true;
    }

    return false;
  }

  @Override
  protected void initAnimationParameter(MapController mapController) {

    if (this.isMoveNotCenter) {
      // 大地座標位置
      this.mNowPoint = mapController.device2AbsoluteMapPoint(this.mDeviceX, this.mDeviceY);
    } else {
      // 地図現在座標の中心
      DoublePoint nowP = mapController.getCenterByMapCoord();
      // Stepping works on a new point, so += never changes the object returned by
      // getCenterByMapCoord.
      this.mNowPoint = new DoublePoint(nowP.x, nowP.y);
    }

    // 総移動距離
    this.mTotalDist = this.goalMapPoint.distance(this.mNowPoint.x, this.mNowPoint.y);

    // 移動速度(easingのfactorを掛け合わせて使用するので、maxの移動速度として使う)

    double dd = this.mTotalDist / mFrameCount;
    // Example: going from (0,0) to (30,40) in 10 frames gives a total of 50 and a top speed of 5
    // per frame.
    mSpeed = (float) dd;

    // For that example, theta = atan2(40, 30), so the direction is (0.6, 0.8). If start and goal
    // are the same, atan2(0, 0) is 0 and the direction is (1, 0).
    double theta = Math.atan2(this.goalMapPoint.y - this.mNowPoint.y, this.goalMapPoint.x - this.mNowPoint.x);

    // 移動定義ベクトルの生成
    this.mMoveVector = new DoublePoint(Math.cos(theta), Math.sin(theta));
  }

  @Override
  protected Object getNow() {
    return this.mNowPoint;
  }

  @Override
  protected boolean isNotSafe(MapController mapController) {
    // Without a goal point, this returns true before any distance is measured.
    if (null == this.goalMapPoint) {
      return true;
    }

    // 目的位置が地図上に表示可能か
    boolean isSimilarity = mapController.isLocationViewableOnMap(CoordinateManager
        .mapPoint2LatLng(this.goalMapPoint));

    // 現在位置と目的位置の距離
    double isSimilarity2 = Math.hypot(this.mNowPoint.x - this.goalMapPoint.x, this.mNowPoint.y - this.goalMapPoint.y);

    // Returns true when the goal cannot be shown on the map or is already within 1.0 map units of
    // the current point.
    return !isSimilarity || isSimilarity2 <= ANIMATION_TRANSLATE_THRESHOLD;
  }

  @Override
  protected void countUp() {
    super.countUp();
    // The frame budget marks the run ended even if the distance check has not yet stopped it.
    if (this.mNowFrameCount >= this.mFrameCount) {
      this.mAnimationEnd = true;
    }

  }

  @Override
  protected Animation getCopyInstance() {

    // The private constructor takes the map point as it is, skipping the latitude/longitude
    // conversion. copyPramater then restores the screen-point mode fields.
    MoveAnimation anime = new MoveAnimation(this.goalMapPoint, this.mDuration, this.mEasing, this.mNumber);
    anime.copyPramater(this.mGoalLatlng, this.isMoveNotCenter, this.mDeviceX, this.mDeviceY);
    return anime;
  }

  /* 移動アニメーション時の終点と現在地点の距離の閾値 */
  private static final double ANIMATION_TRANSLATE_THRESHOLD = 1.0;

}
