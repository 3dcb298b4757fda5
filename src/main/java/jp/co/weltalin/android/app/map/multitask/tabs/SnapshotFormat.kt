/*
 * Declares a shared constant that selects JPEG as the bitmap compression format.
 */
package jp.co.weltalin.android.app.map.multitask.tabs

import android.graphics.Bitmap

val format = Bitmap.CompressFormat.JPEG
