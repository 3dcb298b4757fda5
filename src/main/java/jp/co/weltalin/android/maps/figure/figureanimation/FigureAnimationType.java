/*
 * Byte type codes for animations; cancelAnimate loops over the codes below NUM.
 */
package jp.co.weltalin.android.maps.figure.figureanimation;

public final class FigureAnimationType {
    public static final byte MOVE = 0;
    public static final byte ROTATE = 1;

    /**
     * アニメーションの種類数
     */
    public static final byte NUM = 3;
}
