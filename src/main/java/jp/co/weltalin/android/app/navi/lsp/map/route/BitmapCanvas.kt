package jp.co.weltalin.android.app.navi.lsp.map.route

import android.graphics.Bitmap
import android.graphics.Canvas

/**
 * 指定した Bitmap に描画する Canvas。
 */
class BitmapCanvas(bitmap: Bitmap) : Canvas(bitmap)
