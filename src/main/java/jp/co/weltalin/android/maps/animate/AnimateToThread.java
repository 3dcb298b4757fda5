/*
 * Runs map animations on a dedicated thread. Callers queue requests per animation type with
 * addAnimation, and run() advances every active animation by one frame, redraws through
 * MapController, then sleeps for the frame time. At most one animation per type is active at a
 * time, and when it ends or is canceled the next queued one of that type takes its slot. When no
 * work is left the thread waits on mLock until wakeUp() or release() notifies it. Start, end and
 * cancel events go through a Handler to the listener, not directly from this thread.
 */
package jp.co.weltalin.android.maps.animate;

import android.os.Handler;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

import jp.co.weltalin.android.maps.DebugLog;
import jp.co.weltalin.android.maps.MapView;
import jp.co.weltalin.android.maps.controller.AnimationListener;
import jp.co.weltalin.android.maps.controller.MapController;

/**
 * Map Viewに対する、移動、ズーム、回転、チルト、表示オフセットをanimateさせるクラスです.
 * Animation thread.
 */
public class AnimateToThread extends Thread {

    /** mapオブジェクト. */
    private MapController        mMapController     = null;

    /** mapViewオブジェクト */
    MapView                      mMapView           = null;

    /** スレッド待機用の排他制御オブジェクト. */
    private Object               mLock              = new Object();

    /** animationを実行中か否か. */
    private boolean              mAnimating         = false;

    /** スレッドの終了フラグ. */
    private boolean              mRelease           = false;

    /** アニメーションのリクエストリスト. */
    private ArrayList<Queue<Animation>> mAnimationRequestList    = new ArrayList<Queue<Animation>>(AnimationType.NUM);

    /** 実行待ちのアニメーション数. */
    private int                  mWaitingAnimeNum   = 0;

    /** 実行中のアニメーション. */
    private Animation[]          mExecuteAnimationList = new Animation[AnimationType.NUM];
    
    /** アニメーションリスナー */
    AnimationListener           mAnimationListener  = null;
    
    /** 処理结束通知用Handler */
    private Handler             mHandler            = new Handler();

    /** スレッドのフレームレート */
    private int                 mFPS                = 0;

    /** スレッド一ループ当たりの実行時間 */
    private int                 mTimeParFrame       = 0;

    /** スレッドのスリープ時間 */
    private int                 mThreadSleepTime    = 0;

    /**
     * コンストラクタ.
     * 
     * @param view mapViewオブジェクト
     * @param mapController mapオブジェクト
     */
    public AnimateToThread(MapView view, MapController mapController) {
        super("AnimateToThread");
        mMapController = mapController;
        // One queue per type, indexed by the AnimationType constants 0 to NUM-1, so get(type) in
        // addAnimation and in the frame code always finds a queue.
        for (int i = 0; i < AnimationType.NUM; i++) {
            mAnimationRequestList.add(new LinkedList<Animation>());
        }
        this.mMapView = view;
    }

    /**
     * フレームレートの設定
     * 
     * @param fps フレームレート
     */
    public void setFPS(int fps) {
        // Rates below 1 fall back to 60; integer division then gives 1000/60 = 16 ms per frame and
        // a sleep of 13 ms, leaving about 3 ms for the frame's work.
        if (fps < 1) {
            fps = 60;
        }
        mFPS = fps;
        mTimeParFrame = 1000 / mFPS;
        mThreadSleepTime = mTimeParFrame - 3;// 処理時間を除くと大体このぐらい
    }

    /**
     * @param animationListener AnimateToThreadのAnimationListener
     */
    public void setAnimationListener(AnimationListener animationListener) {
        this.mAnimationListener = animationListener;
    }
    
    /**
     * アニメーションのリクエストを登録する.
     * 
     * @param animation 実行するアニメーション
     */
    public void addAnimation(Animation animation) {
        if (animation == null) {
            return;
        }

        // アニメーション初期化
        boolean initResult = false;
        // A true result means the animation has zero frames; in that case init has already applied
        // the goal value directly, so nothing is queued.
        initResult = animation.init(mMapController);

        if (initResult) {
            return;
        }

        // 危険な操作がないかどうか
        boolean isNotSafe = animation.isNotSafe(mMapController);
        // Only requests whose isNotSafe check returns false are queued, and what goes into the
        // queue is the object returned by getCopyInstance(), not the argument itself.
        if (!isNotSafe) {
            int index = animation.getType();
            Queue<Animation> animationQueue = mAnimationRequestList.get(index);
            if (animationQueue == null) {
                animationQueue = new LinkedList<Animation>();
            }
            synchronized (animationQueue) {
                animationQueue.add(animation.getCopyInstance());
            }
            // wakeUp() checks this counter before notifying; it is lowered when a queued animation
            // takes its type's slot and reset by cancelAllAnimation.
            mWaitingAnimeNum++;
        }
    }

    /**
     * 全アニメーションをキャンセルする.
     * 
     * @param doGoal アニメーション終了時にゴールの値を設定するか.
     */
    public void cancelAllAnimation(boolean doGoal) {
        // Empties every queue and only flags each active animation as canceled; the animation
        // thread tears the flagged ones down with cancel() on its next frame.
        for (int i = 0; i < AnimationType.NUM; i++) {
            Queue<Animation> animationList = mAnimationRequestList.get(i);
            int size = animationList.size();
            for (int j = 0; j < size; j++) {
                synchronized (animationList) {
                    animationList.clear();
                }
            }
            mWaitingAnimeNum = 0;
            Animation anime = mExecuteAnimationList[i];
            if (anime != null) {
                anime.cancelAnimate(doGoal);
            }
        }
    }

    /**
     * 特定のアニメーションをキャンセルする.
     * 
     * @param doGoal アニメーション終了時にゴールの値を設定するか.
     * @param type キャンセルするアニメーション種類
     */
    public void cancelAnimation(boolean doGoal, byte type) {
        // Only the active animation of that type is flagged; queued requests of the type stay and
        // start after it has been torn down.
        Animation anime = mExecuteAnimationList[type];
        if (anime != null) {
            anime.cancelAnimate(doGoal);
        }
    }

    /**
     * 実行にすべきアニメーションを実行待ちリストから実行中リストに移動します。
     * 
     * @return 移動した結果、実行中アニメーションが有ればTRUE、無ければFALSE
     */
    private boolean putAnimeIntoExecuteList() {
        // Scans the types in order and stops at the first one that put a new animation into its
        // slot, so a single call starts at most one new animation.
        boolean isAnimate = false;

        for (byte i = 0; i < AnimationType.NUM; i++) {
            if (putAnimeIntoExecuteList(i)) {
                isAnimate = true;
                break;
            }
        }
        return isAnimate;
    }

    /**
     * 実行待ちリストから実行中リストにアニメーションを移動します。
     * 
     * @param type 移動させたいアニメーションの種類
     * @return true 新しいアニメーションを実行中リストに入れた場合、false それ以外の場合。
     */
    private boolean putAnimeIntoExecuteList(byte type) {
        // Fills one type's slot. An animation still running there makes it return false; a
        // finished or canceled one is first torn down with its end or cancel event. Then the head
        // of the queue is taken, and if init reports zero frames only the start and end events are
        // sent and the slot stays empty.
        Queue<Animation> animationQueue = mAnimationRequestList.get(type);

        Animation execute = mExecuteAnimationList[type];
        if (execute != null) {
            if (execute.isEnd() || execute.isCancel()) {
                // 実行中アニメーションが終了しているか、キャンセルされたら
                if (execute.isEnd()) {
                    execute.end(mMapController);
                    throwEndEvent(execute);
                    mExecuteAnimationList[type] = null;
                } else if (execute.isCancel()) {
                    execute.cancel(mMapController);
                    throwCancelEvent(execute);
                    mExecuteAnimationList[execute.getType()] = null;
                }
            } else {
                return false;
            }
        }

        Animation readyAnime = null;
        synchronized (animationQueue) {
            readyAnime = animationQueue.poll();
        }

        if (readyAnime == null) {
            // 次のアニメーションがなければ
            return false;
        } else {
            // The start event is posted before init, so the listener gets start then end even for
            // an animation that turns out to have nothing to play.
            throwStartEvent(readyAnime);
            
            // 次のアニメーションがあれば
            // アニメーションを初期化
            if (readyAnime.init(mMapController)) {
                throwEndEvent(readyAnime);

                // 意味のないアニメーションだったら
                return false;
            } else {
                // 意味のあるアニメーションだったら
                // リストに入れとく
                mExecuteAnimationList[type] = readyAnime;
                mWaitingAnimeNum--;
            }
        }
        return true;
    }

    /**
     * アニメーションの1フレームの処理を実行する.
     * 
     * @return true:全てのアニメーションが終了、もしくは無い場合。 false:まだアニメーションが音きゅうされている。
     * @throws InterruptedException
     */
    private boolean oneFrame() throws InterruptedException {
        // exitFlag starts true and is cleared by any animation that advanced or got a successor;
        // run() keeps calling this method while it returns false.
        boolean exitFlag = true;

        // アニメーション実行リストに、追加動作させるべきアニメがあれば追加
        putAnimeIntoExecuteList();

        // アニメーション種類の順にアニメーションを処理する
        for (byte i = 0; i < AnimationType.NUM; i++) {
            Animation execute = mExecuteAnimationList[i];

            if (execute != null) {
                if (execute.isEnd()) {
                    execute.end(mMapController);
                    throwEndEvent(execute);
                    
                    // 終了したアニメーションはゴミに
                    mExecuteAnimationList[execute.getType()] = null;
                } else if (execute.isCancel()) {
                    execute.cancel(mMapController);
                    throwCancelEvent(execute);
                    // 終了したアニメーションはゴミに
                    mExecuteAnimationList[execute.getType()] = null;
                    
                    if (putAnimeIntoExecuteList(execute.getType())) {
                        exitFlag = false;
                    }
                } else {
                    execute.stepForward(mMapController);
                    // A live animation moves one frame and counts up until its count reaches
                    // mFrameCount; for example, 900 ms at 60 fps gives init 54 frames, so isGoal
                    // becomes true after the 54th step, and end() is then called with the next
                    // queued animation pulled in within the same frame.
                    execute.countUp();

                    // まだ動作しているアニメーションが
                    exitFlag = false;
                    // もし、アニメーションが倒達目標に達していたら
                    if (execute.isGoal()) {
                        // 終了処理
                        execute.end(mMapController);
                        throwEndEvent(execute);

                        // 終了したアニメーションはゴミに
                        mExecuteAnimationList[execute.getType()] = null;

                        if (putAnimeIntoExecuteList(execute.getType())) {
                            exitFlag = false;
                        }
                    }
                }
            }
        }
        // 再描画
        if (!mMapController.redraw()) {
            exitFlag = true;
        } else {
            sleep(mThreadSleepTime);
        }
        return exitFlag;
    }

    /**
     * 描画処理.
     */
    @Override
    public void run() {
        try {
            // The outer loop runs until release(); the inner loop calls oneFrame() until it
            // reports nothing left. The emptiness check and the wait happen under mLock, which
            // wakeUp() also holds, so a notify cannot slip in between the check and the wait.
            while (!mRelease) {
                // アニメーションループ
                do {
                    mAnimating = true;
                } while (!oneFrame()); // アニメーションが全て完了したらループ抜ける
                // アニメーションが全て無くなったらスレッドを待たせる
                synchronized (mLock) {
                    mAnimating = false;
                    if (!hasRequest()) {
                        mLock.wait();
                    }
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * スレッドをアクティベートします。
     */
    public void wakeUp() {
        // リクエストリストにアニメーションがない場合は無視します。
        synchronized (mLock) {
            // Notifies only when the counter is non-zero, so a call made with nothing queued has
            // no effect.
            if (mWaitingAnimeNum != 0) {
                mLock.notify();
            }
        }
    }

    /**
     * Each queue is checked under its own lock, the same one add and poll use, so the emptiness
     * check never runs during a change to that queue.
     */
    private boolean hasRequest() {
        for (Queue<Animation> queue : mAnimationRequestList) {
            synchronized (queue) {
                if (!queue.isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 現在animation中か否かを判定する.
     * 
     * @return true / false
     */
    public boolean isAnimating() {
        // True from the first frame of a burst until the thread finds no work and is about to
        // wait.
        return mAnimating;
    }

    /**
     * アニメーションスレッドを終了する.
     */
    public void release() {
        // The flag is set before notifying so the woken thread leaves the outer loop; during a
        // burst, the thread stops only after oneFrame() returns true.
        mRelease = true;
        synchronized (mLock) {
            mLock.notify();
        }
    }
    
	/**
	 * The three event methods post Runnables to mHandler, so the listener is read and called later
	 * on the Handler's thread, in the order the events were posted; any exception the listener
	 * throws is logged there and goes no further.
	 */
	private void throwEndEvent(final Animation animation) {
    	mHandler.post(new Runnable(){
			@Override
			public void run() {
		   		try {
			        if (mAnimationListener != null) {
			    		mAnimationListener.onAnimationEnd(mMapView, animation);
			    	}
				} catch (Exception e) {
					DebugLog.printStackTrace(e);
    			}				
			}
    	});
	}
    
	private void throwCancelEvent(final Animation animation) {
    	mHandler.post(new Runnable(){
			@Override
			public void run() {
		   		try {
			        if (mAnimationListener != null) {
			    		mAnimationListener.onAnimationCancel(mMapView, animation);
			    	}
				} catch (Exception e) {
					DebugLog.printStackTrace(e);
    			}				
			}
    	});
	}

	private void throwStartEvent(final Animation animation) {
    	mHandler.post(new Runnable(){
			@Override
			public void run() {
		   		try {
			        if (mAnimationListener != null) {
			    		mAnimationListener.onAnimationStart(mMapView, animation);
			    	}
				} catch (Exception e) {
					DebugLog.printStackTrace(e);
    			}				
			}
    	});
	}
}
