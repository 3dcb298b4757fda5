package jp.co.weltalin.android.maps.weather;

import java.util.ArrayList;

import jp.co.weltalin.android.maps.layer.additionalraster.AdditionalRasterInfo;

/**
 * 気象情報クラス
 * 
 */
public class WeatherInfo extends AdditionalRasterInfo {

    /**
     * コンストラクタ
     * @param imgUrl 画像URL
     * @param pointUrl ポイントURL
     * @param interval 画像間隔
     * @param times 作成時刻リスト
     */
    public WeatherInfo(String imgUrl, ArrayList<String> pointUrl, int interval, ArrayList<Integer> times) {
        // All fields are held by AdditionalRasterInfo. This class adds nothing of its own.
        super(imgUrl, pointUrl, interval, times);
    }
}
