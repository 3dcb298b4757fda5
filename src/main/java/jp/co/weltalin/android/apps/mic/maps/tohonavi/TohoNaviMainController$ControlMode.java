/*
 * Declares the two control modes, Navigation and UserBrowse, as an enum.
 */
package jp.co.weltalin.android.apps.mic.maps.tohonavi;

enum TohoNaviMainController$ControlMode {
    Navigation,
    UserBrowse
}
