/*
 * Lists the three values a caller can get as indoor state.
 */
package jp.co.weltalin.android.totallocation;

/**
 * 屋内の状態を表す列挙子です.
 */
public enum IndoorState {
    INDOOR, OUTDOOR, UNDEFINED;
}
