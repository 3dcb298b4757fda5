/*
 * Pool of reusable objects that hands out the oldest item first. checkIn and the removal in
 * checkOut go through one synchronized method, while add and the size reads do not. When the pool
 * is empty, checkOut sleeps 100 ms up to ten times and returns null if nothing appears or the
 * thread is interrupted.
 */
package jp.co.weltalin.android.maps.data;

import java.util.ArrayList;

/**
 * 排他アクセス付きのオブジェクトプール
 */
public class ObjectPool<T> {
    private static final byte ACCESS_IN = 2;
    private static final byte ACCESS_OUT = 1;

    private ArrayList<T> unlocked;
    private int WAIT_COUNT = 10;
    private int WAIT = 100;

    /**
     * コンストラクタ
     */
    public ObjectPool(){
        unlocked = new ArrayList<T>();
    }

    /**
     * コンストラクタ
     * @param capacity 初期容量
     */
    public ObjectPool(int capacity){
        unlocked = new ArrayList<T>(capacity);
    }

    /**
     * 要素数を取得
     * @return 利用可能要素の要素数
     */
    public int getUnlockedCount() {
        return unlocked.size();
    }

    /**
     * リソース追加
     */
    public void add(T value){
        unlocked.add(value);
    }

    protected int getUnLockedCount(){
        return unlocked.size();
    }

    /**
     * 利用可能オブジェクトを取得
     * @return　利用可能オブジェクト
     */
    public T checkOut() {
        // access checks the size again under the lock and may still return null if another thread
        // took the last item, so callers must accept null.
        T t = null;
        if ( unlocked.size() > 0  ) {
            t = access(ACCESS_OUT,null);
        } else {
            int wait_count = WAIT_COUNT;
            while( wait_count > 0 ){
                try {
                    Thread.sleep(WAIT);
                    if( unlocked.size() > 0 ){
                        t = access(ACCESS_OUT,null);
                        break;
                    }
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and stops waiting, leaving t null.
                    Thread.currentThread().interrupt();
                    break;
                }
                wait_count--;
            }
        }
        return t;
    }

    /**
     * リソースを返却
     * @param t 返却するオブジェクト
     */
    public void checkIn(T t) {
        access(ACCESS_IN,t);
    }

    /**
     * 排他用同期メソッド（RW密結合）
     */
    private synchronized T access(int rw, T v){
        // ACCESS_OUT removes from the front of the list and ACCESS_IN appends to the end, null
        // included.
        T t = null;
        switch( rw ){
            case ACCESS_OUT:
                if( unlocked.size() > 0 ){
                    t = unlocked.get(0);
                    unlocked.remove(0);
                }
                break;
            case ACCESS_IN:
                unlocked.add(v);
                break;
            default:
                break;

        }
        return t;
    }

}
