package jp.co.weltalin.android.maps.animate;

/**
 * アニメーションの途中の速度を想定します.
 */
public interface Easing {
    
    /**
     * 最後の速度が遅くなるイージング
     */
    public static final SlowDownEasing SLOW_DOWN = new SlowDownEasing();
    
    /**
     * 均一速度
     */
    public static final ConstantEasing CONSTANT = new ConstantEasing();
    
    /**
     * 固有アニメーション時間に対しての途中の実施速度倍率を返します
     * @param time 時間
     * @return 速度 = time 1の速度に対する割合
     */
    public float speedFactor(float time);
    
}
