/*
 * Loads the time index for the chosen raster type on a background thread and hands the resulting
 * AdditionalRasterInfo to the vector layer. startLoadInfo first stops and joins any running load,
 * then starts a new thread whose run builds the request URL from MapInfo, reads the JSON body and
 * parses Observation, Timelist and Statuslist. The outcome goes back through finishWeatherInfo or
 * errorWeatherInfo. stopLoadInfo sets a stop flag and waits for the thread to end, and run checks
 * that flag at several points.
 */
package jp.co.weltalin.android.maps.layer.additionalraster;

import android.annotation.SuppressLint;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import jp.co.weltalin.android.maps.DebugLog;
import jp.co.weltalin.android.maps.HttpConnectionManager;
import jp.co.weltalin.android.maps.MapInfo;
import jp.co.weltalin.android.maps.MapInfo$UrlInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdditionalRasterInfoLoader implements Runnable {

	private Thread mThread = null;
	private AdditionalRasterVectorLayer mWeatherVectorLayer = null;
	private int mAdditionalRasterType = 0;
	private String mAppid = "";
	/**
	 * Written by the caller's thread and read by the worker, which returns at its checkpoints
	 * without calling the layer back.
	 */
	private volatile boolean stopThread = false;
	/**
	 * True from thread start until run finishes its work; it is cleared before any callback to the
	 * layer.
	 */
	private boolean mRunThread = true;

	public AdditionalRasterInfoLoader(AdditionalRasterVectorLayer weatherVectorLayer) {
		mWeatherVectorLayer = weatherVectorLayer;
	}

	/**
	 * 気象タイプを設定する
	 * @param weatherType
	 */
	public void setWeatherType(int weatherType) {
		// Shares the field with setRasterType; run copies it once at start, so a change during a
		// load only affects the next load.
		mAdditionalRasterType = weatherType;
	}

	/**
	 * 気象タイプを取得する
	 * @return
	 */
	public int getWeatherType() {
		return mAdditionalRasterType;
	}

	/**
	 * ラスタタイプを設定する
	 * @param rasterType ラスタタイプ
	 */
	public void setRasterType(int rasterType) {
		mAdditionalRasterType = rasterType;
	}

	/**
	 * ラスタタイプを取得する
	 * @return ラスタタイプ
	 */
	public int getRasterType() {
		return mAdditionalRasterType;
	}


	public void setAppid(String AppId) {
		mAppid = AppId;
	}
	
	/**
	 * Blocks until any previous load thread has ended; returns false in every case. If that join
	 * was interrupted, mThread is still set and no new thread starts.
	 */
	public boolean startLoadInfo() {
		stopLoadInfo();
		if(mThread == null) {
			stopThread = false;
			mThread = new Thread(this);
			mRunThread = true;
			mThread.start();
		}
		return false;
	}
	
	public void stopLoadInfo() {
		if(mThread != null) {
			stopThread = true;
			try {
				mThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
				// Restores the interrupt flag and leaves mThread set, so the old thread is still
				// treated as running.
				Thread.currentThread().interrupt();
				return;
			}
			mThread = null;			
		}
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void run() {
		AdditionalRasterInfo info = null;
		if(stopThread) {
			mRunThread = false;
		} else {

			String urlStr;
			// Snapshot so that the URL choice and the rain-only fallback below use the same type
			// even if the setter runs meanwhile.
			int additionalRasterType = mAdditionalRasterType;
			MapInfo$UrlInfo urlInfo = MapInfo.getUrlInfo(true);
			// Type 1 snowfall, 2 snow cover, 3 congestion, anything else weather; a base URL that
			// already has "?" gets "&appid=", otherwise "?appid=".
			if (additionalRasterType == 1) {
				if(urlInfo.snowfallDateUrl != null) {
					if(urlInfo.snowfallDateUrl.indexOf("?") != -1) {
						urlStr = urlInfo.snowfallDateUrl + "&appid=" + mAppid;
					} else {
						urlStr = urlInfo.snowfallDateUrl + "?appid=" + mAppid;
					}
				} else {
					urlStr = null;
				}
			} else if (additionalRasterType == 2) {
				if(urlInfo.snowcoverDateUrl != null) {
					if(urlInfo.snowcoverDateUrl.indexOf("?") != -1) {
						urlStr = urlInfo.snowcoverDateUrl + "&appid=" + mAppid;
					} else {
						urlStr = urlInfo.snowcoverDateUrl + "?appid=" + mAppid;
					}
				} else {
					urlStr = null;
				}
			} else if (additionalRasterType == 3) {
				if(urlInfo.jamDateUrl != null) {
					if(urlInfo.jamDateUrl.indexOf("?") != -1) {
						urlStr = urlInfo.jamDateUrl + "&appid=" + mAppid;
					} else {
						urlStr = urlInfo.jamDateUrl + "?appid=" + mAppid;
					}
				} else {
					urlStr = null;
				}
			} else {
				if(urlInfo.weatherDateUrl != null) {
					if(urlInfo.weatherDateUrl.indexOf("?") != -1) {
						urlStr = urlInfo.weatherDateUrl + "&appid=" + mAppid;
					} else {
						urlStr = urlInfo.weatherDateUrl + "?appid=" + mAppid;
					}
				} else {
					urlStr = null;
				}
			}
			
			// No URL is configured for this type, so the layer is told of the error at once.
			if(urlStr == null) {
				mRunThread = false;
				mWeatherVectorLayer.errorWeatherInfo();
			} else {
				boolean result = false;
				HttpURLConnection urlConnection = null;
				InputStream is = null;
				try {
					urlConnection = HttpConnectionManager.take(urlStr);
					urlConnection.setRequestMethod("GET");//GETメソッドでコネクション接続
					urlConnection.connect();//接続
					// A stop that arrives during connect ends the load with no callback; finally
					// still runs with a null connection.
					if(stopThread) {
						//中断時は通知せずに終了する
						HttpConnectionManager.disconnect(urlConnection);
						urlConnection = null;
						mRunThread = false;
						return;
					} else {
						is = urlConnection.getInputStream();
				        // Joins all lines with no separators, which JSON parsing does not need.
				        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
						StringBuilder total = new StringBuilder();
				        String line;
				        while((line = reader.readLine()) != null) {
				            total.append(line);
				        }	
				        reader.close();
						if(stopThread) {
							HttpConnectionManager.disconnect(urlConnection);
							urlConnection = null;
							mRunThread = false;
							return;
						} else {
					        String json = total.toString();
					        JSONObject jsonObj = new JSONObject(json);
							// getString throws if Observation is missing, and the outer catch then
							// turns that into an error callback.
							String observation = jsonObj.getString("Observation");
							JSONArray jsonTimelist = null;
							try {
								// A missing Timelist is logged and leaves jsonTimelist null.
								jsonTimelist = jsonObj.getJSONArray("Timelist");
							} catch (Exception e) {
								//空のjsonで落ちるのでキャッチ
								DebugLog.printStackTrace(e);
							}
							ArrayList<String> timeList = null;
							//雨でTimelistが無い場合は観測時刻の前後60分を5分刻みで生成する
							if(additionalRasterType == 0 && jsonTimelist == null) {
								timeList = new ArrayList<String>();
 								SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm", Locale.ENGLISH);
								Date date = sdf.parse(observation);
								Calendar calendar = Calendar.getInstance();
								calendar.setTime(date);
								calendar.add(Calendar.MINUTE, -1 * 60);
								for(int i = 0; i <= 60 * 2; i += 5) {
									timeList.add(sdf.format(calendar.getTime()));
									calendar.add(Calendar.MINUTE, 5);
								}
							} else if(jsonTimelist != null) {
								timeList = new ArrayList<String>();
								for (int i = 0, j = jsonTimelist.length(); i < j; i++) {
									// An entry that is not a string makes the cast throw and the
									// load fail.
									timeList.add((String)jsonTimelist.get(i));
								}
							}
							
							ArrayList<Integer> statusList = null;
							// Statuslist is optional, and non-integer entries become 0.
							JSONArray jsonStatuslist = jsonObj.optJSONArray("Statuslist");
							if(jsonStatuslist != null) {
								statusList = new ArrayList<Integer>();
								for (int i = 0, j = jsonStatuslist.length(); i < j; i++) {
									statusList.add(jsonStatuslist.optInt(i, 0));
								}
							}
							
							if(!stopThread) {
								if(observation != null) {
									info = new AdditionalRasterInfo(observation, timeList, additionalRasterType, statusList);
									result = true;
								}
								mRunThread = false;
							} else {
								// A stop after parsing returns with no callback, as at the earlier
								// checkpoints.
								HttpConnectionManager.disconnect(urlConnection);
								urlConnection = null;
								mRunThread = false;
								return;
							}
						}
					}
				} catch (Exception e) {
					DebugLog.printStackTrace(e);
				} finally {
					try {if(is != null)is.close();}catch(Exception e){DebugLog.printStackTrace(e);}
					HttpConnectionManager.disconnect(urlConnection);
				}
				mRunThread = false;
				// A stop that arrives after a failure still reaches finishWeatherInfo, possibly
				// with a null info.
				if((result && info != null) || stopThread) {
					mWeatherVectorLayer.finishWeatherInfo(info);
				} else {
					mWeatherVectorLayer.errorWeatherInfo();
				}
			}
		}
	}
	
	/**
	 * Reports whether a load is still in progress; it turns false just before the layer is called
	 * back.
	 */
	public boolean isThread() {
		return mRunThread;
	}

}
