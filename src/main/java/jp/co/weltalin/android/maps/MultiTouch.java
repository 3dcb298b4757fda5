/*
 * Snapshots the first two pointers, the pointer count and the time of an Android MotionEvent into
 * reusable fields, so gesture code can compare an earlier touch with a later one. Derived values
 * such as angle, center and distance are computed on request, and the distance is cached until the
 * next init or cloneFrom. The gesture kind is not detected here: callers record it with
 * setEventType.
 */
package jp.co.weltalin.android.maps;

import android.view.MotionEvent;

/**
 * マルチタッチイベント共通化クラス。
 * MotionEventのタッチ情報を同一の形式で保持する
 */
public class MultiTouch {
    public static final byte EVENT_ELSE = 0;
    public static final byte EVENT_ROTATE = 1;
    public static final byte EVENT_PINCH = 2;
    public static final byte EVENT_2F_MOVE = 3;

    private int m_event_type = 0;
    private float m_p1_x = 0;
    private float m_p1_y = 0;
    private float m_p2_x = 0;
    private float m_p2_y = 0;

    private int m_pointer_count = 0;

    private long m_eventTime = 0;

    /**
     * Set to false by init and cloneFrom; stays true only on an instance that has never been
     * filled.
     */
    private boolean m_is_null = true;
    /**
     * -1 marks the distance as not yet computed; getDistance stores its result here for later
     * calls.
     */
    private float m_distance = -1;

    /**
     * MotionEventクラスからのデータ読み込み。
     * @param event
     */
    public void init(MotionEvent event){
        m_is_null = false;
        m_distance = -1;

        m_pointer_count = event.getPointerCount();
        m_eventTime = event.getEventTime();

        m_p1_x = event.getX(0);
        m_p1_y = event.getY(0);

        // With one pointer the second point is zeroed, so the two-finger getters return 0.
        if(m_pointer_count >= 2){
            m_p2_x = event.getX(1);
            m_p2_y = event.getY(1);
        }else{
            m_p2_x = 0;
            m_p2_y = 0;
        }
        // init always resets the gesture kind, so callers have to set it again for each event.
        m_event_type = EVENT_ELSE;
    }

    public void cloneFrom( MultiTouch cp ){
        // Copies the cached distance too, so the copy does not recompute it.
        m_is_null = false;
        m_p1_x = cp.m_p1_x; m_p1_y = cp.m_p1_y;
        m_p2_x = cp.m_p2_x; m_p2_y = cp.m_p2_y;
        m_pointer_count = cp.m_pointer_count;
        m_eventTime = cp.m_eventTime;
        m_distance = cp.m_distance;

        m_event_type = cp.m_event_type;
    }

    /**
     * 現在取得しているイベントタイプの指定(回転・ピンチなどの2指タッチ関連用途)
     * @param event_type 指定するイベントタイプ
     */
    public void setEventType(int event_type){
        m_event_type = event_type;
    }

    /**
     * 現在取得しているイベントタイプの取得
     * @return イベントタイプ
     */
    public int getEventType(){
        return m_event_type;
    }

    /**
     * 現在取得しているイベントの発生時間をミリ秒で取得する
     * @return イベントの発生時間
     */
    public long getEventTime() {
        return m_eventTime;
    }


    public boolean isNull(){
        return m_is_null;
    }
    public float getPointX1(){
        return m_p1_x;
    }
    public float getPointY1(){
        return m_p1_y;
    }
    public float getPointX2(){
        return m_p2_x;
    }
    public float getPointY2(){
        return m_p2_y;
    }
    public float getPointX_max(){
        // With one pointer the second point holds zeros, so the first point is returned as both
        // the minimum and the maximum.
        if (m_pointer_count == 1) {
            return m_p1_x;
        }
        return m_p1_x>m_p2_x ? m_p1_x : m_p2_x;
    }
    public float getPointX_min(){
        if (m_pointer_count == 1) {
            return m_p1_x;
        }
        return m_p1_x<m_p2_x ? m_p1_x : m_p2_x;
    }
    public float getPointY_max(){
        if (m_pointer_count == 1) {
            return m_p1_y;
        }
        return m_p1_y>m_p2_y ? m_p1_y : m_p2_y;
    }
    public float getPointY_min(){
        if (m_pointer_count == 1) {
            return m_p1_y;
        }
        return m_p1_y<m_p2_y ? m_p1_y : m_p2_y;
    }

    public int getPointerCount(){
        return m_pointer_count;
    }
    
    public double getAngleDegree(){
        double angle_degree = 0; // デグリー値は-180から+180の範囲
        
        // 2指イベントの場合のみ有効
        if(this.getPointerCount()>1){
            double dy = this.getPointY2() - this.getPointY1();
            double dx = this.getPointX2() - this.getPointX1();
            double angRad = Math.atan2(dy,dx); // 角度の値の範囲は-180°～180°の範囲
            // The atan2 result is negated. For example, p1 (0, 0) and p2 (10, 10) give atan2 45
            // degrees, so -45 is returned; with fewer than two pointers the result is 0.
            angle_degree = -Math.toDegrees(angRad);
        }

        return angle_degree;
    }
    public float getDistance() {
        // A cached value of 0 or more is returned without recomputing; with fewer than two
        // pointers the cache is set to 0.
        if(m_distance >= 0){
            return m_distance;
        }
        if (m_pointer_count < 2) {
            m_distance = 0;
            return m_distance;
        }
        float xx1 = getPointX1();
        float xy1 = getPointY1();
        float xx2 = getPointX2();
        float xy2 = getPointY2();
        float dis = (float) Math.sqrt( (xx1-xx2)*(xx1-xx2) + (xy1-xy2)*(xy1-xy2) );
        m_distance = dis;
        return m_distance;
    }
    public double getCenterX() {
        double x = ( this.getPointX1()+this.getPointX2() )/2f;
        return x;
    }
    public double getCenterY() {
        double y = ( this.getPointY1()+ this.getPointY2() )/2f;
        return y;
    }

}
