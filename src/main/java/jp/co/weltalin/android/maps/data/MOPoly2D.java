package jp.co.weltalin.android.maps.data;

/**
 * 2D系
 *
 */
public class MOPoly2D extends MOPoly {
}
