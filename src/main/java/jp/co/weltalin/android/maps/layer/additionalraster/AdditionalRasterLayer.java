package jp.co.weltalin.android.maps.layer.additionalraster;

import java.util.Date;

import jp.co.weltalin.android.maps.weather.WeatherLayerListener;

/**
 * The type constants are the values given to setWeatherType and setRasterType. The info loader and
 * tile loader compare against them, and any unlisted value falls back to the rain URLs. The
 * weather-named and raster-named methods come in pairs. The update methods that take a date or
 * index are documented as main-thread only, and they interrupt any load already running.
 */
public interface AdditionalRasterLayer {
	/**
	 * 気象タイプ 雨
	 */
	public static final int YWEATHER_RAIN = 0;
	/**
	 * 気象タイプ 降雪
	 */
	public static final int YWEATHER_SNOWFALL = 1;
	/**
	 * 気象タイプ 積雪
	 */
	public static final int YWEATHER_SNOWCOVER = 2;
	/**
	 * JAM交通情報 混雑
	 */
	public static final int YJAM_CROWDED = 3;

	public void setVisible(boolean visible);

	/**
	 * 気象情報の更新間隔を設定する
	 */
	public void startAutoUpdate(int timeMs);

	/**
	 * 気象情報の更新間隔を解除する
	 */
	public void stopAutoUpdate();

	/**
	 * 気象の情報を取得する
	 * 
	 * @return 気象の情報
	 */
	public AdditionalRasterInfo getWeatherInfo();
	
	/**
	 * ラスタの情報を取得する
	 * 
	 * @return ラスタの情報
	 */
	public AdditionalRasterInfo getRasterInfo();

	/**
	 * MapViewに表示する気象のタイプを指定する
	 * 
	 * @param weatherType
	 */
	public void setWeatherType(int weatherType);

	/**
	 * MapViewに表示するラスタのタイプを指定する
	 * @param rasterType ラスタタイプ
	 */
	public void setRasterType(int rasterType);

	/**
	 * APP IDを設定する
	 * 
	 * @param appid
	 */
	public void setAppid(String appid);

	/**
	 * 気象の基準色を決める
	 * 
	 * @param r
	 * @param g
	 * @param b
	 * @param a
	 */
	public void setBaseColor(float r, float g, float b, float a);

	/**
	 * 気象の透明度を決める
	 * 
	 * @param alpha
	 */
	public void setAlpha(float alpha);

	/**
	 * Listenerを設置する
	 * 
	 * @param weatherLayerListener
	 */
	public void setWeatherLayerListener(WeatherLayerListener weatherLayerListener);

	/**
	 * Listenerを設置する
	 * 
	 * @param additionalRasterLayerListener
	 */
	public void setAdditionalRasterLayerListener(AdditionalRasterLayerListener additionalRasterLayerListener);

	/**
	 * 新しい初期日付の気象の情報を更新する 既にロード中の場合は一度ロードを中断する メインスレッドで呼び出すこと
	 * 
	 * @param date
	 * @return
	 */
	public boolean updateWeatherWithDate(Date date);

	/**
	 * 新しい初期日付の気象の情報を更新する 既にロード中の場合は一度ロードを中断する メインスレッドで呼び出すこと
	 * 
	 * @param date
	 * @return
	 */
	public boolean updateWeatherWithDate(String date);

	/**
	 * 新しい初期time indexの気象の情報を更新する 既にロード中の場合は一度ロードを中断する メインスレッドで呼び出すこと
	 * 
	 * @param timeIndex
	 * @return
	 */
	public boolean updateWeatherWithIndex(int timeIndex);

	/**
	 * 気象の情報を更新する 既にロード中の場合は一度ロードを中断する
	 */
	public void updateWeatherInfo();

	/**
	 * 新しい初期日付のラスタの情報を更新する 既にロード中の場合は一度ロードを中断する メインスレッドで呼び出すこと
	 * 
	 * @param date
	 * @return
	 */
	public boolean updateRasterWithDate(Date date);

	/**
	 * 新しい初期日付のラスタの情報を更新する 既にロード中の場合は一度ロードを中断する メインスレッドで呼び出すこと
	 * 
	 * @param date
	 * @return
	 */
	public boolean updateRasterWithDate(String date);

	/**
	 * 新しい初期time indexのラスタの情報を更新する 既にロード中の場合は一度ロードを中断する メインスレッドで呼び出すこと
	 * 
	 * @param timeIndex
	 * @return
	 */
	public boolean updateRasterWithIndex(int timeIndex);

	/**
	 * ラスタの情報を更新する 既にロード中の場合は一度ロードを中断する
	 */
	public void updateRasterInfo();
	
	/**
	 * 気象全体を更新する メインスレッドで呼び出すこと
	 */
	public void updateRaster();

	/**
	 * 気象全体を更新する メインスレッドで呼び出すこと
	 */
	public void updateRaster(int page);

	/**
	 * 気象表示の日付を取得する
	 * @return
	 */
	public Date getDate();

}
