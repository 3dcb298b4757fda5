package jp.co.weltalin.android.maps.animate;

import jp.co.weltalin.android.maps.controller.MapController;

/**
 * 仰角アニメーションを実行するアニメーションクラス。
 */
public final class ElevateAnimation extends Animation {

  /**
   * 仰角の目的値
   */
  float mGoalElevation;
  /**
   * 仰角の現在値
   */
  private float mNowElevation;

  /**
   * 仰角アニメーションクラスのインスタンスを構築します。
   * 
   * @param goalElevation アニメーションを完了する仰角
   */
  public ElevateAnimation(float goalElevation) {
    init(goalElevation);
  }

  /**
   * 仰角アニメーションクラスのインスタンスを構築します。
   * 
   * @param goalElevation アニメーションを完了する仰角
   * @param duration アニメーションの時間
   */
  public ElevateAnimation(float goalElevation, int duration) {
    super(duration);
    init(goalElevation);
  }

  /**
   * 仰角アニメーションクラスのインスタンスを構築します。
   * 
   * @param goalElevation アニメーションを完了する仰角
   * @param duration アニメーションの時間
   * @param easing アニメーションの補間効果
   */
  public ElevateAnimation(float goalElevation, int duration, Easing easing) {
    super(duration, easing);
    init(goalElevation);
  }

  /**
   * 仰角アニメーションクラスのインスタンスを構築します。
   * 
   * @param goalElevation アニメーションを完了する仰角
   * @param priority プライオリティ
   */
  public ElevateAnimation(float goalElevation, short priority) {
    super(priority);
    init(goalElevation);
  }

  /**
   * 仰角アニメーションクラスのインスタンスを構築します。
   * 
   * @param goalElevation アニメーションを完了する仰角
   * @param duration アニメーションの時間
   * @param priority プライオリティ
   */
  public ElevateAnimation(float goalElevation, int duration, short priority) {
    super(duration, priority);
    init(goalElevation);
  }

  /**
   * 仰角アニメーションクラスのインスタンスを構築します。
   * 
   * @param goalElevation アニメーションを完了する仰角
   * @param duration アニメーションの時間
   * @param easing アニメーションの補間効果
   * @param priority プライオリティ
   */
  public ElevateAnimation(float goalElevation, int duration, Easing easing, short priority) {
    super(duration, easing, priority);
    init(goalElevation);
  }

  /**
   * インスタンスとアニメーションの完了点を構築します。
   * 
   * @param goalElevation アニメーションを完了する仰角
   */
  public void init(float goalElevation) {
    this.mGoalElevation = goalElevation;
    // 仰角アニメーション種別
    this.mType = 4;
  }

  /**
   * 仰角情報を指定して仰角アニメーションを設定します。
   * 
   * @param goalElevation アニメーションを完了する仰角
   */
  public void setElevation(float goalElevation) {
    mGoalElevation = goalElevation;
  }

  @Override
  public Object getGoal() {
    return mGoalElevation;
  }

  @Override
  protected void doGoal(MapController mapController) {
    mapController.setElevation(mGoalElevation, false);
  }

  @Override
  protected void stepForward(MapController mapController) {
    mNowElevation += mSpeed;
    mapController.setElevation(mNowElevation, false);
  }

  @Override
  protected boolean isGoal() {
    // The product stays positive only while the remaining gap has the same sign as the step. The
    // animation therefore ends once the elevation reaches or passes the goal in either direction,
    // and at once if the step is zero.
    return (super.isGoal() || (mGoalElevation - mNowElevation) * mSpeed <= 0);
  }

  @Override
  protected void initAnimationParameter(MapController mapController) {
    float elevation = mapController.getElevation();
    // Fixed step per frame. For example, going from 30 to 60 over 15 frames gives 2 per frame.
    mSpeed = (mGoalElevation - elevation) / mFrameCount;
    mNowElevation = elevation;

  }

  @Override
  protected Object getNow() {
    return mNowElevation;
  }

  @Override
  protected boolean isNotSafe(MapController mapController) {
    float elevation = mapController.getElevation();
    // Exact float equality: only an elevation already equal to the goal returns true.
    return elevation == mGoalElevation;
  }

  @Override
  protected Animation getCopyInstance() {
    // The copy carries goal, duration, easing and mNumber, passed as the priority. The current
    // elevation and step are not copied.
    return new ElevateAnimation(this.mGoalElevation, this.mDuration, this.mEasing, this.mNumber);
  }

}
