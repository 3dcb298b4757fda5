/*
 * Turns a figure linearly, without easing, to a goal angle through the Rotatable interface,
 * choosing the shorter direction.
 */
package jp.co.weltalin.android.maps.figure.figureanimation;

import jp.co.weltalin.android.maps.CoordinateManager;
import jp.co.weltalin.android.maps.figure.FigureObject;

public class FigureRotateAnimation extends FigureAnimation {

    private float mGoalRotate = 0;
    private float mNowRotate;

    private static final double ANIMATION_ROTATION_THRESHOLD = 0;

    public FigureRotateAnimation(FigureObject _figure, float _rotate, int _duration) {
        super(_figure, _duration);
        mType = FigureAnimationType.ROTATE;
        // 角度を補正する
        mGoalRotate = CoordinateManager.adjustAngle(_rotate);
    }

    @Override
    protected void doGoal() {
        ((Rotatable)mFigure).setRotate(mGoalRotate, false);
    }



    /***
     * 一フレーム毎に実行される処理
     * */
    @Override
    protected void stepForward() {
        mNowRotate += mSpeed;
        ((Rotatable)mFigure).setRotate(mNowRotate, false);
        super.stepForward();
    }

    @Override
    protected boolean isNotSafe() {
        float angle = ( (Rotatable)mFigure ).getRotate();
        // The threshold is 0, so only an exact angle match keeps the request out of the queue.
        return Math.abs( angle - mGoalRotate ) <= ANIMATION_ROTATION_THRESHOLD;
    }

    @Override
    protected void initAnimationParameter(){
        float now = ((Rotatable)mFigure).getRotate();

        // 角度の補正
        if( mGoalRotate - now > 180 ){
            mGoalRotate -= 360;
        }else if( mGoalRotate - now < -180 ){
            mGoalRotate += 360;
        }

        mSpeed = (mGoalRotate - now) / mFrameCount;
        mNowRotate = now;
    }

    @Override
    protected FigureAnimation getCopyInstance() {
        // Passes the possibly shifted goal, such as 370; the constructor runs adjustAngle on it
        // again.
        return new FigureRotateAnimation(mFigure, mGoalRotate, mDuration);
    }
}
