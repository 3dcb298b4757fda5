/*
 * Records how a tab was opened; Tab.backToCloseTab is true only for SCHEMA and AUTO.
 */
package jp.co.weltalin.android.app.map.multitask.tabs

enum class TabOpener {
    NEW, SCHEMA, AUTO, DUPLICATE
}
