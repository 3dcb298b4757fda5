/*
 * Root object that ParamStorage writes as JSON to its params file and reads back.
 */
package jp.co.weltalin.android.app.map.multitask.tabs

import java.io.Serializable

data class Tabs(
    val current: Int,
    val tabs: List<Tab>
) : Serializable
