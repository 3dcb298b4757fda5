/*
 * Declares an empty class with no fields or methods.
 */
package jp.co.weltalin.android.maps.data;

public class MOPolyLineUnit {
}
