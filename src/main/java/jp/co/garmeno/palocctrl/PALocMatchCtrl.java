/*
 * Wraps one PAMapMatching instance and a PALocLocation adapter built from it, and sends start,
 * stop and debug-log settings on to that adapter. It also calls native routines for speed
 * estimation, matching results and route data. start runs the native speed-estimation setup before
 * it starts the adapter. dealloc stops updates, frees native route data, then releases the adapter
 * and clears it. If the constructor gets null, no adapter is ever created, and the guarded methods
 * then do nothing or return false.
 */
package jp.co.garmeno.palocctrl;

import jp.co.garmeno.palocctrl.struct.MATCHING_INFO;

/**
 * マップマッチング制御クラス
 */
public class PALocMatchCtrl
{
	/*
	 * 共通定数定義
	 */
	// YES/NO
	public static final boolean	YES							= true;		// YES (はい)
	public static final boolean	NO							= false;	// NO (いいえ)
	
	/*
	 * ログ関連定義
	 */
	// Log
	private static String LOG_TAG = PALocMatchCtrl.class.getSimpleName();
	
	////// 地図パラメータ ///////////////////////////////////////////////////////////
	////// ポート(日本規格)
	// 緯度の範囲(地図端点情報)
	public static final double LAT_MIN						= 20.425277709960938;
	public static final double LAT_MAX						= 45.557777404785156;
	// 経度の範囲(地図端点情報)
	public static final double LON_MIN						= 122.93360900878906;
	public static final double LON_MAX						= 153.98638916015625;
	
	/*
	 * 共通定数定義
	 */
	//初回位置情報(東京駅)
	public static final double FIRST_TIME_LOCATION_INFO_LA = 35.681382;
	public static final double FIRST_TIME_LOCATION_INFO_LO = 139.766084;
	
	/*
	 * 共通変数定義
	 */
	// マップマッチング
	private PAMapMatching	m_pamapmatching = null;
	
	private static final double PA_COURSE_INVALID			= -1.00;  // 方位無効
	
	/*
	 * 位置情報アダプタ
	 */
	private PALocLocation	locationAdapter = null;
	
	/*
	 * コンストラクタ
	 */
	public PALocMatchCtrl(PAMapMatching _PAMapMatching)
	{
		// Stored before init() runs, because init builds the adapter from this reference.
		m_pamapmatching = _PAMapMatching;  // マップマッチングPA
		
		// 初期化
		init();
	}
	
	/*
	 * 初期化
	 */
	private void init()
	{
		try
		{
			// A null map-matching object leaves locationAdapter null, so every null-guarded method
			// below becomes a no-op or returns false.
			if (m_pamapmatching == null)
			{
				return;
			}
			
			// 位置更新モジュールの取得
			locationAdapter = new PALocLocation(m_pamapmatching);
		}
		catch (Throwable e)
		{
			// 例外スタックトレース
			e.printStackTrace();
		}
	}
	
	public void clearEstimationParam()
	{
		locationAdapter.clearEstimationParam();
	}
	
	/*
	 * 解放
	 */
	public void dealloc()
	{
		// The order matters: updates stop first, native route data is freed next, and the adapter
		// is released last.
		try
		{
			// 停止
			stop();  // マップマッチングと位置情報の停止
			
			
			// free_mm_routedata
			free_mm_routedata();
			
			if(locationAdapter != null)
			{
				// dealloc
				locationAdapter.dealloc();
				// Clearing the reference makes later calls take the null-guard paths, so a second
				// dealloc skips the adapter part.
				locationAdapter = null;
				
			}

		}
		catch (Throwable e)
		{
			// 例外スタックトレース
			e.printStackTrace();
		}
	}
	
	/*
	 * 位置更新終了
	 */
	public void disableLocationUpdates()
	{
		if (locationAdapter != null)
		{
			// 位置情報の停止
			locationAdapter.stop();
		}
	}
	
	/*
	 * 位置更新開始
	 */
	public void enableLocationUpdates()
	{
		if (locationAdapter != null)
		{
			// 位置情報の開始
			locationAdapter.start();
		}
	}
	
	public MATCHING_INFO mapMatchingInfo()
	{
		// A new MATCHING_INFO is made on every call and filled in by the native routine, so
		// callers never share one result object.
		MATCHING_INFO mmInfo = new MATCHING_INFO();
		
		// マップマッチング実行結果
		get_map_matching_info(mmInfo);
		
		return mmInfo;
	}
	
	/*
	 * マップマッチング／ターンバイターン案内ログ出力時のログ設定
	 * strDirPath:ログ出力指定ファイルパス
	 */
	public void setDebugPathSaveDir(String strDirPath)
	{
		// With no adapter the path is dropped and nothing is recorded.
		if(locationAdapter == null)
		{
			return;
		}
		
		locationAdapter.setDebugPathSaveDir(strDirPath);	
	}
	
	/*
	 * マップマッチング／ターンバイターン案内ログ読み込み時のログ設定
	 * strFilePath:読み込み指定ファイルパス
	 */
	public void setDebugPathLoadFile(String strFilePath)
	{
		
		if(locationAdapter == null)
		{
			return;
		}
		
		locationAdapter.setDebugPathLoadFile(strFilePath);
	}
	
	/*
	 * マップマッチング／ターンバイターン案内ログ出力ON
	 */
	public boolean setEnableGpsLoggingOn()
	{
		// A missing adapter is reported as false, the same as a refused change.
		if(locationAdapter == null)
		{
			return false;
		}
		
		return locationAdapter.setEnableGpsLoggingOn();
	}
	
	/*
	 * マップマッチング／ターンバイターン案内ログ出力OFF
	 */
	public boolean setEnableGpsLoggingOff()
	{
		if(locationAdapter == null)
		{
			return false;
		}
		
		return locationAdapter.setEnableGpsLoggingOff();
	}
	
	/*
	 * マップマッチング／ターンバイターン案内ログ読み込み処理ON
	 */
	public boolean setEnableRunWithUsingGpsLogOn(boolean bReadPdrLog)
	{	
		if(locationAdapter == null)
		{
			return false;
		}
		
		return locationAdapter.setEnableRunWithUsingGpsLogOn(bReadPdrLog);
	}
	
	/*
	 * マップマッチング／ターンバイターン案内ログ読み込み処理OFF
	 */
	public boolean setEnableRunWithUsingGpsLogOff()
	{
		if(locationAdapter == null)
		{
			return false;
		}
		
		return locationAdapter.setEnableRunWithUsingGpsLogOff();
	}
	
	/*
	 * マップマッチング／ターンバイターン案内ログ読み込み速度設定
	 * speed 設定値[倍速]
	 */
	public boolean setSpeedRunWithUsingGpsLog(int speed)
	{
		boolean result = locationAdapter.setSpeedRunWithUsingGpsLog(speed);
		
		return result;
	}
	
	/*
	 * マップマッチング／ターンバイターン案内ログ出力設定
	 */
	public void setDebugEnableGps(PAMapMatching.MAP_MATCH_DEBUG_LOG enumDebugMode)
	{
		if(locationAdapter == null)
		{
			return;
		}
		
		locationAdapter.setDebugEnableGps(enumDebugMode);
	}
	
	/*
	 * マップマッチングの開始
	 */
	public boolean start()
	{
		try
		{
			// 速度推定開始
			init_estimation_speed();
			
			// Speed estimation is always initialised first. With a null adapter this method still
			// returns true, and it returns false only if the adapter refuses to start or something
			// throws.
			if (locationAdapter != null && ! locationAdapter.start())
			{
				return false;
			}
			
			
		}
		catch (Throwable e)
		{
			// 例外スタックトレース
			e.printStackTrace();
			// Any Throwable, including one from the native call, is printed and turned into a
			// false result.
			return false;
		}
		
		return true;
	}
	
	/*
	 * マップマッチングの停止
	 */
	public void stop()
	{
		try
		{
			// Only location updates stop here; native route data is freed only in dealloc.
			if (locationAdapter != null)
			{
				// 位置更新終了
				locationAdapter.stop();
			}
		}
		catch (Throwable e)
		{
			// 例外スタックトレース
			e.printStackTrace();
		}
	}
		
	/*
	 * 【NDKで定義した関数】
	 */
	private native void get_map_matching_info(MATCHING_INFO mmInfo);   // マップマッチング情報の取得
	private native void set_map_matching_info(MATCHING_INFO mmInfo);   // マップマッチング情報の設定
	private native void init_estimation_speed();
	private native void free_mm_routedata();
	
}
