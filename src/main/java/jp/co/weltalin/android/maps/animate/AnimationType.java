package jp.co.weltalin.android.maps.animate;

/**
 * アニメーション種類
 */
public final class AnimationType{
    /** 移動に対するアニメーション */
    public static final byte MOVE          = 0;
    /** オフセット値に対するアニメーション */
    public static final byte OFFSET        = 1;
    /** ズーム値に対するアニメーション */
    public static final byte ZOOM          = 2;
    /** 回転値に対するアニメーション */
    public static final byte ROTATE        = 3;
    /** 標高に対するアニメーション */
    public static final byte ELEVATION        = 4;

    
    /** アニメーション種類の数. */
    public static final byte NUM           = 5;
        
}
