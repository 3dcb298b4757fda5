/*
 * True when at least one of emg1, emg2 or emg3 is set.
 */
package jp.co.weltalin.android.app.navi.lsp.extension

import app.emergency.EmgAlertSet

internal fun EmgAlertSet.hasEmgValue(): Boolean {
    return emg1 != null || emg2 != null || emg3 != null
}
