/*
 * Chooses the unit suffix that setDiffText appends to a route difference: Time, TranCount or
 * Amount.
 */
package jp.co.weltalin.android.apps.mic.maps.tohonavi;

enum TohoNaviMainController$NaviRouteSummaryView$UnitType
{
    Time,
    TranCount,
    Amount;
}
