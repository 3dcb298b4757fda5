/*
 * Raw parse of a tab list, where the list itself may be missing.
 */
package jp.co.weltalin.android.app.map.multitask.tabs.json

import jp.co.weltalin.android.app.map.multitask.tabs.Tab

data class NullableTabs(val current: Int, val tabs: List<Tab>?)
