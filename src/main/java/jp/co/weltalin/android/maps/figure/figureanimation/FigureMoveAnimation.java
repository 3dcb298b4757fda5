/*
 * Moves a figure in a straight line from where it is at start to a goal point, casting the figure
 * to Movable. initAnimationParameter fixes a unit direction and a base step equal to the total
 * distance over the frame count. Each stepForward scales that step by the easing factor of the
 * progress so far. doGoal places the figure exactly on the goal at the end.
 */
package jp.co.weltalin.android.maps.figure.figureanimation;

import jp.co.weltalin.android.maps.DoublePoint;
import jp.co.weltalin.android.maps.figure.FigureObject;

public class FigureMoveAnimation extends FigureAnimation {
    /***
     * 移動アニメーションをするときのゴール座標
     */
    private DoublePoint mGoalPoint = null;

    /***
     * 現在位置
     */
    private DoublePoint mNowPoint = null;

    /***
     * 移動ベクトル
     */
    private DoublePoint mMoveVector = null;

    /**
     * 残距離
     */
    private double mRemainDistance = 0;

    /**
     * 総距離
     */
    private double mTotalDist = 0;

    /***
     * ゴールまでの距離がこの値以下ならアニメーションを行わない
     */
    private static final double ANIMATION_TRANSLATE_THRESHOLD_MIN = 5.0;

    public FigureMoveAnimation(FigureObject _figure, DoublePoint _point, int _duration) {
        super(_figure, _duration);
        mType = FigureAnimationType.MOVE;
        this.mGoalPoint = _point;
    }

    @Override
    protected void doGoal() {
        ((Movable)mFigure).setWorldPoint(mGoalPoint.x, mGoalPoint.y);
    }



    /***
     * 一フレーム毎に実行される処理
     *
     */
    @Override
    protected void stepForward() {

        // イージングを考慮した移動量
        mRemainDistance = mGoalPoint.distance(mNowPoint.x, mNowPoint.y);
        // Progress is 1 minus remaining over total distance: 0 on the first step, near 1 at the
        // end.
        double increase = mSpeed *  mEasing.speedFactor( (float)(1-mRemainDistance/mTotalDist) );

        mNowPoint.x += mMoveVector.x * increase;
        mNowPoint.y += mMoveVector.y * increase;

        ((Movable)mFigure).setWorldPoint(mNowPoint.x, mNowPoint.y);

        super.stepForward();
    }

    @Override
    protected boolean isNotSafe() {
        boolean ret = false;
        if( mGoalPoint == null ){
            ret = true;
        }else{
            DoublePoint nowPoint = ((Movable)mFigure).getWorldPoint();

            // Measured when the request is queued; within 5 units the move is never queued.
            double distance = Math.hypot(nowPoint.x - mGoalPoint.x, nowPoint.y - mGoalPoint.y);
            if( distance <= ANIMATION_TRANSLATE_THRESHOLD_MIN ){
                ret = true;
            }
        }
        return ret;
    }

    @Override
    protected void initAnimationParameter(){
        DoublePoint point = ((Movable)mFigure).getWorldPoint();
        double mNowX = point.x;
        double mNowY = point.y;

        // 開始位置を保存し、総距離を求める
        mNowPoint = new DoublePoint(mNowX, mNowY);
        mTotalDist = mGoalPoint.distance(mNowX, mNowY);

        // For example, (0,0) to (30,40) over 900 ms gives 50 / 56 ≈ 0.893 per frame and direction
        // (0.6, 0.8).
        mSpeed = (float)(mTotalDist / mFrameCount);

        double rad = Math.atan2( mGoalPoint.y - mNowY, mGoalPoint.x - mNowX );

        double cos = Math.cos(rad);
        double sin = Math.sin(rad);

        // 単位移動ベクトル
        mMoveVector = new DoublePoint( cos, sin );
    }

    @Override
    protected FigureAnimation getCopyInstance() {
        // Only the figure, goal and duration carry over; the copy recomputes its path from the
        // figure's position at its own init.
        return new FigureMoveAnimation(mFigure, mGoalPoint, mDuration);
    }

}
