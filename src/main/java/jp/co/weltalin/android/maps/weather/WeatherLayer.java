package jp.co.weltalin.android.maps.weather;

import jp.co.weltalin.android.maps.layer.additionalraster.AdditionalRasterLayer;

/**
 * 気象情報レイヤー
 *
 */
public interface WeatherLayer extends AdditionalRasterLayer {
}
