/*
 * Caps open HttpURLConnections at six across threads. take waits on a shared lock while six are
 * open, then opens a connection with 7-second timeouts and counts it. disconnect closes a
 * connection, lowers the count and wakes one waiter. Every non-null result of take needs exactly
 * one disconnect call.
 */
package jp.co.weltalin.android.maps;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 制限付きHttpURLConnection取得/解放マネージャ
 */
public class HttpConnectionManager {

	private static int s_connecting_count = 0;

	private static final short HTTP_TIMEOUT = 7000;	// HTTPコネクションタイムアウト(msec)

	private static Object lock = new Object();
	private static final short WAIT_TIMEOUT = 7000;	// 最大待ち時間(msec)

	public static void reset() {
		s_connecting_count = 0;
	}

	public static HttpURLConnection take(String url) {
		HttpURLConnection conn = null;
		try {
			 MapView.waitForActivityResume();
			 MapView.waitForNetwork();
			synchronized (lock) {
				while (s_connecting_count >= 6) {
					try {
						long time = System.currentTimeMillis();
						lock.wait(WAIT_TIMEOUT);
						// If a wait passes WAIT_TIMEOUT without a free slot, this throws, and take
						// returns null.
						if (System.currentTimeMillis() - time > WAIT_TIMEOUT) {
							 throw new RuntimeException("HttpURLConnection取得タイムアウト");
						}
					} catch (InterruptedException e) {
						throw e;
					}
				}
				URL http_url = new URL(url);
				conn = (HttpURLConnection) http_url.openConnection();
				conn.setConnectTimeout(HTTP_TIMEOUT);
				conn.setReadTimeout(HTTP_TIMEOUT);
				conn.setUseCaches(false);
				s_connecting_count++;
			}
		}catch (Exception e) {
			DebugLog.e("HttpConnectionManager", "URL:" + url);
			DebugLog.printStackTrace(e);
			if (e instanceof InterruptedException) {
				// Restores the thread's interrupt flag before returning null.
				Thread.currentThread().interrupt();
			}
			conn = null;
		}

		return conn;
	}

	public static void disconnect(HttpURLConnection conn) {
		if (conn != null) {
			conn.disconnect();
			synchronized (lock) {
				s_connecting_count--;
				lock.notify();
			}
		}
	}
}
