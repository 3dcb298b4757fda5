/*
 * Limits open HTTP connections to Conf.HTTP_MAX_CONNECTION with a counter guarded by lock. take
 * waits for the activity to resume and for the network, blocks until a slot frees, claims it and
 * opens a connection with 7-second timeouts. Every non-null result of take must reach disconnect
 * exactly once or its slot stays taken.
 */
package jp.co.weltalin.android.maps.illustmap;

import java.net.HttpURLConnection;
import java.net.URL;

public class HttpConnectionManager {
	
	/** WAIT_TIMEOUT待っても取得できない場合はエラーにする */
	private static final int WAIT_TIMEOUT = 7000;

	/** HTTPアクセス時のタイムアウト */
	private static final int HTTP_TIMEOUT = 7000;

	/**
	 *  接続中のカウンタ
	 *  このカウントがConf.HTTP_MAX_CONNECTION以上になると、take()内部でwait()する。
	 */
	private static int s_connecting_count = 0;
	private static Object lock = new Object();

	public static void reset(){
		s_connecting_count = 0;
	}

	public static HttpURLConnection take(String url){
		HttpURLConnection urlConnection = null;
		boolean counted = false;
		try{
			IllustMapView.waitForActivityResume();
			IllustMapView.waitForNetwork();
			
			// 接続数を制限
			synchronized(lock){
				while( s_connecting_count >= Conf.HTTP_MAX_CONNECTION ){
					try {
						long startTime = System.currentTimeMillis();
						lock.wait(WAIT_TIMEOUT);
						// 待機時間を超えた場合はタイムアウト
						if( (System.currentTimeMillis() - startTime) > WAIT_TIMEOUT ){
							throw new RuntimeException("HttpURLConnection取得タイムアウト");
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
						return null;
					}
	            }	                
				s_connecting_count++;
				counted = true;
			} // end synchronized
			urlConnection = (HttpURLConnection)new URL(url).openConnection();
			urlConnection.setConnectTimeout(HTTP_TIMEOUT);
			urlConnection.setReadTimeout(HTTP_TIMEOUT);

		}catch( Exception e ){
			e.printStackTrace();
			urlConnection = null;
			if( counted ){
				synchronized(lock){
					s_connecting_count--;
					lock.notify();
				}
			}
		}
		
		return urlConnection;	
	}
	
	public static void disconnect( HttpURLConnection conn ){
		if( conn != null ){
			conn.disconnect();
			synchronized(lock){
				s_connecting_count--;
				lock.notify();
			}
		}

    }

}
