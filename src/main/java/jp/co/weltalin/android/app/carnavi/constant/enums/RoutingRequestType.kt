/*
 * Lists kinds of routing request, each holding an integer id equal to its ordinal, zero to six.
 */
package jp.co.weltalin.android.app.carnavi.constant.enums

enum class RoutingRequestType(val `val`: Int) {
    NORMAL(0),
    NORMAL_REROUTE(1),
    CHANGE_GEN_TOLL(2),
    MY_ROUTE_MANUAL(3),
    MY_ROUTE_AUTO(4),
    ADD_VIA_POINT(5),
    JTIS_ON_OFF(6)
}
