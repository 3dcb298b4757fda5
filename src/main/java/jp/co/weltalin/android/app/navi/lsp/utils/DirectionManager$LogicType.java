/*
 * Two logic types, ROTATION_VECTOR and GEOMAGNETIC, in that order.
 */
package jp.co.weltalin.android.app.navi.lsp.utils;

public enum DirectionManager$LogicType {
    ROTATION_VECTOR,
    GEOMAGNETIC
}
