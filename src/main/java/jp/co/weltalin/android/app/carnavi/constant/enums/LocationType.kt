/*
 * Maps location sources to integer typeIds; PC and INTENT have typeIds that differ from their
 * ordinals.
 */
package jp.co.weltalin.android.app.carnavi.constant.enums

enum class LocationType(val typeId: Int) {
    CURRENT(0),
    ADDRESS(1),
    MAP(2),
    HISTORY(3),
    KEEP(4),
    GID(5),
    HOME(6),
    PC(8),
    INTENT(7),
    PREFERENCE(9);
}
