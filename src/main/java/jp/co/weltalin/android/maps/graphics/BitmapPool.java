/*
 * Limits live bitmaps to ten. create waits on a shared lock while the count is at the cap, then
 * counts one and allocates. release uncounts one and wakes one waiting creator, so each create
 * needs a matching release.
 */
package jp.co.weltalin.android.maps.graphics;

import android.graphics.Bitmap;
import android.os.Build;

import jp.co.weltalin.android.maps.DebugLog;

public class BitmapPool {
	private final static byte MAX_CREATE_COUNT = 10;
	private static int s_create_count = 0;
	private static Object sLock = new Object();

	public static Bitmap create(int width, int height, Bitmap.Config config) {
		synchronized (sLock) {
			boolean interrupted = false;
			while (s_create_count >= MAX_CREATE_COUNT) {
				try {
					sLock.wait();
				} catch (InterruptedException e) {
					DebugLog.printStackTrace(e);
					interrupted = true;
				}
			}
			s_create_count++;
			// Restores the interrupt status that wait cleared, so callers still see it.
			if (interrupted) {
				Thread.currentThread().interrupt();
			}
		}

		return Bitmap.createBitmap(width, height, config);
	}

	public static void release(Bitmap bitmap) {
		if (bitmap != null) {
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
				bitmap.recycle();
			}
			synchronized (sLock) {
				s_create_count--;
				sLock.notify();
			}
		}
	}
}
