/*
 * Easing that returns a speed factor of 1.0 for every time value, giving uniform speed.
 */
package jp.co.weltalin.android.maps.animate;

/**
 * 等速のイージング
 *
 */
public class ConstantEasing implements Easing {

    /**
     * @see jp.co.weltalin.android.maps.animate.Easing#speedFactor(float)
     */
    @Override
    public float speedFactor(float time) {
        return 1.0f;
    }

}
