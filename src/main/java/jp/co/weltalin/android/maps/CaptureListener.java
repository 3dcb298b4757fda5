package jp.co.weltalin.android.maps;

import android.graphics.Bitmap;

/**
 * 画面キャプチャのコールバックを通知するリスナーインターフェイスです。
 */
public interface CaptureListener {
	/**
	 * キャプチャ画像のコールバックを通知します。
	 *
	 * @param bmp
	 *            キャプチャ画像のBitmap
	 */
	public void onCapture(Bitmap bmp);
}
