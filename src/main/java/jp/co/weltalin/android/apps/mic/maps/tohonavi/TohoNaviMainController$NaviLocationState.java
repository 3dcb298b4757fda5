/*
 * Declares three location states as an enum: HeadingUp, NorthUp and None.
 */
package jp.co.weltalin.android.apps.mic.maps.tohonavi;

public enum TohoNaviMainController$NaviLocationState
{
    HeadingUp,
    NorthUp,
    None;
}
