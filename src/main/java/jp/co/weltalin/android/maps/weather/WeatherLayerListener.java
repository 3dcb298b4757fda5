package jp.co.weltalin.android.maps.weather;

/**
 * 気象情報レイヤーリスナ
 *
 */
public interface WeatherLayerListener {
    /**
     * 気象情報取得完了
     * @param layer WeatherLayer
     * @param info WeatherInfo
     */
    public void finishUpdateWeatherInfo(WeatherLayer layer, WeatherInfo info);
    /**
     * 気象情報更新完了
     * @param layer WeatherLayer
     */
    public void finishUpdateWeather(WeatherLayer layer);
     
    /**
     * 気象情報更新エラー
     * @param layer WeatherLayer
     * @param resultCode レスポンスコード
     */
    public void errorUpdateWeather(WeatherLayer layer, int resultCode);
}
