package jp.co.weltalin.android.maps.animate;

import jp.co.weltalin.android.maps.controller.MapController;

/**
 * Map Viewに対する様々なアニメーション処理の基底クラス。
 * 
 * <br>
 * AnimateToThreadのrun()メソッドのループで呼ばれます。
 * <br>
 * アニメーションの動作は、コンストラクタで渡されたDurationと、
 * MapControllerのFPS値で決まります。
 */
public abstract class Animation {
    
    /** アニメーションのデフォルト時間*/
    public static final short DEFAULT_ANIMATE_DURATION = 900;
    
    /** アニメーションのイージングをセットした場合のタイムスケール */
    protected Easing mEasing = Easing.CONSTANT;
    
    /** アニメーションの動作時間 */
    protected int mDuration = DEFAULT_ANIMATE_DURATION;
    
    /** アニメーションの速度 */
    protected double mSpeed;
    
    /** アニメーションするフレーム数. */
    protected int mFrameCount = 30;
    
    /** 現在動作中のアニメーションのフレーム数. */
    protected int mNowFrameCount = 0;
    
    /** アニメーション種類  */
    protected byte mType;
    
    /** アニメーションナンバー */
    protected short mNumber;
    
    /** アニメーションがキャンセルされたか. */
    protected boolean mCancel = false;
    
    /** アニメーション終了時、向かっていた値を設定して終了にするかしないか */
    private boolean mDoGoal = false;

    /** アニメーションが終了したか. */
    protected boolean mAnimationEnd = false;
     
    /**
     * コンストラクタ.
     */
    public Animation() {
    }
    
    /**
     * コンストラクタ
     * 動作時間のみを設定し、アニメーションは等速で動きます.
     *  
     * @param duration 動作時間 msec単位
     */
    public Animation(int duration) {
        // Duration is in milliseconds and sets the frame count when init runs. mFrameCount stays
        // 30 until then.
        mDuration = duration;
    }
    
    /**
     * コンストラクタ
     * 動作アルゴリズムと動作時間を設定します.
     * 
     * @param duration 動作時間 msec単位
     * @param easing 動作アルゴリズム
     */
    public Animation(int duration, Easing easing) {
        // A null easing keeps the default CONSTANT.
        if(easing != null){
            this.mEasing = easing;
        }
        this.mDuration = duration;
    }
    
    /**
     * 動作時間とアニメーションナンバーを設定するコンストラクタです.
     * 
     * @param duration 動作時間 msec単位
     * @param number アニメーションナンバー
     */
    protected Animation(int duration, short number) {
    	this.mDuration = duration;
    	this.mNumber = number;
    }
    
    /**
     * アニメーションナンバーを設定するコンストラクタです.
     * 
     * @param number アニメーションナンバー
     */
    protected Animation(short number) {
        mNumber = number;
    }  
    
    /**
     * 動作時間、動作アルゴリズムとアニメーションナンバーを設定するコンストラクタです.
     * 
     * @param duration 動作時間 msec単位
     * @param easing 動作アルゴリズム
     * @param number アニメーションナンバー
     */
    protected Animation(int duration, Easing easing, short number) {
        this(duration, easing);
        this.mNumber = number;
    }
    
    /**
     * 各アニメーションの初期化メソッド
     * AnimateToThreadから呼ばれます
     * @param controller マップコントローラ
     * @return true 無意味なアニメーションの場合。 false アニメーションが開始された場合。
     */
    protected boolean init(MapController controller) {
        // Frames = duration × fps / 1000. For example, 900 ms at 60 fps gives 54 frames, and 10 ms
        // at 60 fps gives 0.
        mFrameCount = (int) ((mDuration * controller.getFPS()) / 1000);
        boolean ret = false;
        // With zero frames the goal is applied at once, and true tells the caller not to run the
        // animation.
        if(mFrameCount == 0){
            // フレーム数が0の場合はGoalと同じ
            // 要するに無意味なアニメなのでCancelする
            doGoal(controller);
            ret = true;
        } else {            
            initAnimationParameter(controller);
        }
        return ret;
    }
    
    /**
     * イージングの設定
     * @param easing イージング
     */
    public void setEasing(Easing easing){
        mEasing = easing;
    }
    
    /**
     * アニメーション時間の設定
     * @param duration 時間(msec)
     */
    public void setDuration(int duration){
        mDuration = duration;
    }
    
    /**
     * @return アニメーションのイージング
     */
    public Easing getEasing(){
        return mEasing;
    }
    
    /**
     * @return アニメーションの時間
     */
    public int getDuration(){
        return mDuration;
    }

    /**
     * 即座にアニメーションをキルする.
     * 処理には終了せずスレッドで終了します。
     * 
     * @param doGoal アニメーションが終結にいる値を設定し、処理を終えるか.
     */
    protected void cancelAnimate(boolean doGoal) {
        // Only sets flags. AnimateToThread performs cancel on its own thread in a later frame.
        mCancel = true;
        mDoGoal = doGoal;
    }
    
    /**
     * アニメーション終了判定.
     * 
     * @return true / false
     */
    protected boolean isEnd() {
        return mAnimationEnd;
    }
    
    /**
     * アニメーションの種別を返す。
     * @return アニメーション種類
     */
    public byte getType() {
        return mType;
    }
    
    /**
     * フレームが到達目標に達しているかどうか確認します。
     * @return true 到達目標 false 未到達
     */
    protected boolean isGoal() {
        // Uses >=, so the animation is at its goal after mFrameCount calls to countUp.
        return mNowFrameCount >= mFrameCount;
    }
    
    /**
     * アニメーションがキャンセルされているかどうか.
     * 
     * @return true / false
     */
    protected boolean isCancel() {
        return mCancel;
    }
    
    /**
     * アニメーションの現在カウント.
     * 
     * @return 現在カウント
     */
    protected int getCount() {
        return mNowFrameCount;
    }    
    
    /**
     * カウントを上げる.
     * スレッドセーフではない.
     */
    protected void countUp() {
        // Only the animation thread calls this in the shown code.
        mNowFrameCount++;
    }

    /**
     * アニメーションをとめる。
     * 
     * @param controller マップコントローラ
     */
    protected void cancel(MapController controller) {
        // Without doGoal the map stays at the value reached at the last step.
        if (mDoGoal) {
            // 目標に達するはずの距離/角度、値をセットして終了するか
            doGoal(controller);
        }
        controller.redraw();
        controller.updateYml();
    }
    
    /**
     * アニメーション終了時の処理です.
     * 
     * @param controller マップコントローラ
     */
    protected void end(MapController controller) {
        // Always applies the goal, so the final value is exact whatever the per-frame steps
        // reached.
        doGoal(controller);
        mAnimationEnd = true;
        controller.redraw();
        controller.updateYml();
    }
    
    /**
     * アニメーションの状態を文字列で返す.
     */
    @Override
    public String toString(){
        return   "タイプ:" + mType + " id:" + mNumber + " ゴール" + getGoal() +  " 今:" + getNow() + " 向き:" +mSpeed + " frame:"+mFrameCount+ " duration:" + mDuration + " キャンセル:" + mCancel;
    }
    
    /**
     * 現在のアニメーション値を取る
     */
    protected abstract Object getNow();
    /**
     * 向かっているアニメーションのGoal値を取る
     */
    public abstract Object getGoal();
    /**
     * アニメーションのゴール値を設定する
     */
    protected abstract void doGoal(MapController controller);
    /**
     * 一定フレーム進んでいるアニメーション値をセットする.
     * @param controller マップコントローラ
     */    
    protected abstract void stepForward(MapController controller);
    
    /**
     * なんか危険な位置じゃなかいか調査します。
     * @param controller マップコントローラ
     * @return false =問題なし
     */
    protected abstract boolean isNotSafe(MapController controller);
    
    /**
     * 各アニメーションの初期化処理
     * @param controller mapController
     */
    protected abstract void initAnimationParameter(MapController controller);
    
    
    /**
    * アニメーションのコピーインスタンス生成します
    */
    protected abstract Animation getCopyInstance();

	public short getNameNumber() {
		return mNumber;
	}
}
