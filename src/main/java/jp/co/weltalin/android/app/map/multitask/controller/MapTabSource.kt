/*
 * Supplies a tab's parameters, optionally refreshed, and a bitmap snapshot of its map.
 */
package jp.co.weltalin.android.app.map.multitask.controller

import android.graphics.Bitmap

import jp.co.weltalin.android.app.map.multitask.tabs.Tab

interface MapTabSource {
    fun getTabParam(refresh: Boolean): Tab?
    fun snapshot(): Bitmap?
}
