/*
 * Runs figure animations on its own thread. animateTo queues move and rotate requests and wakes
 * the thread. Each frame pulls at most one request into the execute list, steps the running
 * animations, removes finished or cancelled ones, requests a render and sleeps out the frame. The
 * run loop repeats frames until nothing is active, then waits on mLock for wakeUp or release.
 * Start and end events go to one shared listener through a Handler.
 */
package jp.co.weltalin.android.maps.figure.figureanimation;

import android.os.Handler;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

import jp.co.weltalin.android.maps.DoublePoint;
import jp.co.weltalin.android.maps.GL20SurfaceView;
import jp.co.weltalin.android.maps.figure.FigureAnimationListener;
import jp.co.weltalin.android.maps.figure.FigureObject;

public class FigureAnimationThread extends Thread {

    private GL20SurfaceView mSurfaceView = null;
    protected static final byte FRAME_TOTAL_TIME = 16;

    /**
     * Shared by all animations: the listener last passed to animateTo gets every event, and the
     * listener-free animateTo keeps it.
     */
    FigureAnimationListener mFigureAnimationListener = null;

    /**
     * Built on the constructing thread's Looper, so listener callbacks run on that thread, not on
     * the animation thread.
     */
    private Handler mHandler = new Handler();

    public FigureAnimationThread(  ){
        super("FigureAnimationThread");
	}

    private Queue <FigureAnimation> mAnimationRequestList = new LinkedList<FigureAnimation>();
    private ArrayList <FigureAnimation> mExecuteAnimationList = new ArrayList<FigureAnimation>();
    private ArrayList <FigureAnimation> mDeleteList = new ArrayList<FigureAnimation>();

    /**
     * Queued request count, changed under the queue lock; run and wakeUp read it to decide whether
     * to sleep or start.
     */
    private int mWaitingAnimeNum = 0;

    private boolean mAnimating = false;
    private boolean mRelease = false;

    private Object mLock = new Object();

    private void addAnimation(FigureAnimation _anime){
        // Rejected requests, such as a move already within 5 units of its goal, are dropped
        // silently.
        if( _anime != null && ( ! _anime.isNotSafe() ) ){
            synchronized(mAnimationRequestList){
                mAnimationRequestList.add( _anime );
                mWaitingAnimeNum++;
            }
        }
    }

    /***
     * フィギュア移動アニメーション（イベント付き）
     * @param _figure アニメーションするフィギュア
     * @param _goal アニメーションの目標ポイント
     * @param _rotate 最終的な角度
     * @param _listener イベントリスナー
     */
    public void animateTo( FigureObject _figure, DoublePoint _goal, float _rotate, int _duration, FigureAnimationListener _listener ){
        mFigureAnimationListener = _listener;
        animateTo(_figure, _goal, _rotate, _duration);
    }

    /***
     * フィギュア移動アニメーション（イベント無し）
     * @param _figure アニメーションするフィギュア
     * @param _goal アニメーションするポイント
     * @param _rotate 最終的な角度
     */
    public void animateTo( FigureObject _figure, DoublePoint _goal, float _rotate, int _duration ){
        // When both are accepted, the rotation starts one frame after the move, since each frame
        // pulls one request.
        FigureMoveAnimation move = new FigureMoveAnimation(_figure, _goal, _duration);
        FigureRotateAnimation rotate = new FigureRotateAnimation(_figure, _rotate, _duration);

        addAnimation(move);
        addAnimation(rotate);
        wakeUp();
    }

    public void cancelAnimate(boolean _doGoal, FigureObject _obj){
        // Only running animations are cancelled; queued requests still start later.
        for(int i = 0; i< FigureAnimationType.NUM; i++){
            cancelAnimate(_doGoal, _obj, (byte)i);
        }
    }

    public void cancelAnimate(boolean _doGoal, FigureObject _obj, byte _type){

        synchronized( mExecuteAnimationList ){
            // 実行中のアニメーションのうち、種類とフィギュアが一致するものを中断する
            int size = mExecuteAnimationList.size();
            for(int i = 0; i< size; i++){
                FigureAnimation anime = mExecuteAnimationList.get(i);
                if(anime.mType == _type && anime.mFigure.equals(_obj)){
                    anime.cancelAnimate(_doGoal);
                }
            }
        }
    }

    private boolean putAnimeIntoExecuteList(){
        FigureAnimation  anime;

        // キューの中身が存在しないなら実行しない
        synchronized(mAnimationRequestList){
            if(mAnimationRequestList.isEmpty()){
                return false;
            }
            if(mAnimationRequestList.size() == 0){
                // アニメーション実行していない
                return false;
            }

            anime = mAnimationRequestList.poll();
            mWaitingAnimeNum--;
        }

        if(anime == null){
            return false;
        }

        // Posted before init, so a zero-frame request still gets both a start and an end event.
        if(mFigureAnimationListener != null){
            final FigureAnimation tmp = anime;
            mHandler.post(  new Runnable() {
                public void run() {
                    mFigureAnimationListener.onAnimationStart( tmp.mFigure );
                }
            });
        }

        // True means zero frames: the figure is already set to its goal, so only the end event is
        // sent.
        if(anime.init()){
            // 初期化の仕方によっては終了させなくてはいけない
            throwEndEvent(anime);
            return false;
        }

        synchronized( mExecuteAnimationList ){
            mExecuteAnimationList.add( anime );
        }

        return true;
    }

    /**
     * アニメーション終了イベントの発行<BR>
     * @param _anime
     */
    private void throwEndEvent(FigureAnimation _anime){
        if(mFigureAnimationListener != null){
            final FigureAnimation tmp = _anime;
            mHandler.post(  new Runnable() {
                public void run() {
                    mFigureAnimationListener.onAnimationEnd( tmp.mFigure );
                }
            });
        }
    }


    /***
     * いずれかのフレーム毎に呼び出される
     * @return すべてのアニメーションが終了したならtrue、終了していないならfalse
     */
    private boolean oneFrame() throws InterruptedException{

        long startTime = System.currentTimeMillis()	;


        // 単発アニメーションをの実行待ちなら実行対象としてリストに入れる
        putAnimeIntoExecuteList();

        int active = 0;

        mDeleteList.clear();
        // フレーム毎の実行アニメーション進行処理
        int size = mExecuteAnimationList.size();
        // The size is read after the pull above, so a new animation steps in the same frame; one
        // pulled later in the loop waits a frame.
        for(int i=0; i<size; i++){
            FigureAnimation anime = mExecuteAnimationList.get(i);
            if( anime != null ){
                // 終了をイベント発行
                if( anime.isEnd() ) {
                    // すでに終了している
                    end( anime );
                }else if( anime.isCancel() ){

                    // Applies the goal only if the cancel asked for it.
                    anime.cancel();
                    mDeleteList.add( anime );
                    throwEndEvent( anime );
                    // このタイミングでも次のアニメーションを実行リストに入れる
                    if( putAnimeIntoExecuteList() ) {
                        active++;
                    }
                } else {
                    anime.stepForward();
                    active++;

                    // The final step still counts as active, so at least one more frame runs after
                    // the last animation ends.
                    if( anime.isGoal() ){
                        end(anime);
                    }
                }
            }
        }

        // アニメーションの削除
        int deleteNum = mDeleteList.size();
        for(int i=0; i<deleteNum; i++) {
            FigureAnimation anime = mDeleteList.get(i);
            synchronized( mExecuteAnimationList ){
                mExecuteAnimationList.remove( anime );
            }
        }
        mDeleteList.clear();

        // 毎フレーム再描画
        mSurfaceView.requestRender();

        // 1フレームが終わるまで眠らせ続ける
        long endTime = System.currentTimeMillis();
        // Pads the frame to at least 13 ms after startTime; longer frames go on without sleeping.
        long  diff = 13 - (endTime - startTime);
        if(diff > 0){
            Thread.sleep(diff);
        }

        return (active == 0);
    }

    /**
     * アニメーションを終了処理する
     * @param _anime アニメーターオブジェクト
     */
    private void end(FigureAnimation _anime){
        _anime.end();

        // 指定アニメーションの終了イベント・通知
        if(mFigureAnimationListener != null){
            final FigureAnimation tmp = _anime;
            mHandler.post(  new Runnable() {
                public void run() {
                    mFigureAnimationListener.onAnimationEnd( tmp.mFigure );
                }
            });
        }
        mDeleteList.add( _anime );
    }


    @Override
    public void run() {
        try {
            // 何かしたアニメーションがあるとき実行
            while( ! mRelease ){
                // release is not checked inside this loop, so running animations finish first.
                do{
                    mAnimating = true;
                } while (! oneFrame());

                synchronized ( mLock ) {
                    mAnimating = false;
                    // A request that ended at init can leave a frame with nothing active while
                    // others still wait, so the loop sleeps only when the queue is empty; checking
                    // under mLock pairs with the notify in wakeUp.
                    if( ! mRelease && mWaitingAnimeNum == 0 ){
                        mLock.wait();
                    }
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing while no request is queued. The first call starts the thread. Later calls
     * notify the thread in case it is in its idle wait.
     */
    public void wakeUp(){
        if( mWaitingAnimeNum != 0 ){
            Thread.State state = getState();
            if(state != Thread.State.NEW){
                synchronized (mLock){
                    mLock.notify();
                }
            }else{
                start();	// スレッド起動
            }
        }
    }

    /**
     * Needed before the first request, because every frame calls requestRender on this view.
     */
    public void init(GL20SurfaceView _view){
        mSurfaceView = _view;
    }



    public void release() {
        // The notify ends an idle wait so the loop sees the flag and exits.
        mRelease = true;
        synchronized ( mLock ) {
            mLock.notify();
        }
    }
}
