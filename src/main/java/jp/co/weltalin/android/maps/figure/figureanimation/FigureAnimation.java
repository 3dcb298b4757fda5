/*
 * Base for one figure's frame-driven animation, run by FigureAnimationThread. The thread calls
 * init once, then stepForward each frame until isGoal, then end. Subclasses supply the goal state
 * in doGoal, the per-frame values in initAnimationParameter, and the isNotSafe check that keeps a
 * request from being queued. Cancelling only sets flags here; the thread acts on them later.
 */
package jp.co.weltalin.android.maps.figure.figureanimation;

import jp.co.weltalin.android.maps.animate.Easing;
import jp.co.weltalin.android.maps.figure.FigureObject;

public abstract class FigureAnimation{

    /**
     * In milliseconds; init turns 900 into 900 / 16 = 56 frames.
     */
    public static final short DEFAULT_ANIMATE_DURATION = 900;

    /**
     * アニメーションするフィギュア
     */
    FigureObject mFigure;

    /**
     * アニメーションの種類
     */
    protected byte mType;

    /**
     * アニメーションの種類による個数（回転・移動など）
     */
    protected short mNumber;

    /**
     * アニメーションの緩やかな動きのタイプ
     */
    protected Easing mEasing = Easing.CONSTANT;

    /**
     * 1フレームあたりの変化量
     */
    protected double mSpeed;

    /**
     * アニメーションの時間
     */
    protected int mDuration = DEFAULT_ANIMATE_DURATION;

    /**
     * アニメーションを何フレームで実行するか
     */
    protected int mFrameCount = 30;

    /**
     * 現在のフレームカウント
     */
    private int mNowFrameCount = 0;

    /**
     * フレームカウント更新
     */
    protected void countUp(){
        mNowFrameCount++;
    }

    protected boolean mCancel = false;

    /**
     * キャンセルを掛けたか
     * @return mCancel
     */
    protected boolean isCancel(){
        return mCancel;
    }

    protected void cancel(){
        if( mDoGoal ){
            doGoal();
        }
    };

    /**
     * キャンセルを掛けたときゴールまでいってアニメーションを止めるかどうか
     */
    private boolean mDoGoal = false;

    /**
     *終了フラグ
     */
    protected boolean mAnimationEnd = false;

    /**
     * 終了
     */
    protected boolean isEnd(){
        return mAnimationEnd;
    }

    /**
     * True once the frame counter reaches mFrameCount, for example after 56 steps at the default
     * duration.
     */
    protected boolean isGoal(){
        if(mNowFrameCount >= mFrameCount){
            return true;
        }
        return false;
    }

    public byte getType(){
        return mType;
    }

    public FigureAnimation(FigureObject _obj, int _duration){
        mFigure = _obj;
        mDuration = _duration;
    }

    public FigureAnimation(FigureObject _obj){
        mFigure = _obj;
    }

    /**
     * 終了命令（フラグなどが正しくなることを保証する）
     */
    protected void end(){
        // doGoal runs before the flag is set, so the figure rests exactly on its goal whatever the
        // steps accumulated.
        doGoal();
        mAnimationEnd = true;
    }

    /**
     * ゴールにいくとどうなるかを定義
     */
    protected abstract void doGoal();

    /***
     * 一フレーム進める
     */
    protected void stepForward(){
        mNowFrameCount++;
    };

    /***
     * 各種パラメータの初期化
     */
    protected abstract void initAnimationParameter();

    /***
     * 実行しちゃだめな状況かどうか確かめる
     */
    protected abstract boolean isNotSafe();

    /**
     * 初期化
     * @return アニメーションを実行せずに終了した場合true
     */
    protected boolean init(){
        // Integer division: any duration under 16 ms gives zero frames, so the animation jumps
        // straight to its goal.
        mFrameCount = mDuration / FigureAnimationThread.FRAME_TOTAL_TIME;
        if(mFrameCount == 0){
            // アニメーションの実行自体は行わないが、アニメーションの終了処理だけ行う
            doGoal();
            return true;
        }else{
            initAnimationParameter();
            return false;
        }
    }

    /**
     * 外に出す用のアニメーションインスタンスコピー
     */
    abstract FigureAnimation getCopyInstance();

    /**
     * 中断
     */
    protected void cancelAnimate(boolean _doGoal){
        // Only records the request; the thread calls cancel on its next frame, which applies
        // doGoal only when _doGoal was true.
        mCancel = true;
        mDoGoal = _doGoal;
    }
}
