/*
 * Turns two latitude/longitude pairs into a distance in meters and formats meter values as display
 * strings. The split methods return the number and the unit separately, and the format methods
 * join them with no space. splitDistance always rounds up, while splitDistanceRounded rounds to
 * the nearest value in the km range.
 */
package jp.co.weltalin.android.app.navi.lsp.utils;

import android.location.Location;

import kotlin.Pair;

/**
 * 2点間の距離に関するユーティリティクラスです。
 */
public final class DistanceUtils {

    /**
     * 2点間の距離をメートルで算出して取得します。
     *
     * @param startLatitude  始点の緯度
     * @param startLongitude 始点の経度
     * @param goalLatitude   終点の緯度
     * @param goalLongitude  終点の経度
     * @return 距離（メートル）を返します。
     */
    public static double distanceMeters(final double startLatitude, final double startLongitude, final double goalLatitude, final double goalLongitude) {

        // Location.distanceBetween writes the distance into slot 0 and bearings into later slots,
        // so the array needs room beyond the one value read here.
        final float[] distance = new float[3];

        Location.distanceBetween(startLatitude, startLongitude, goalLatitude, goalLongitude, distance);

        return Double.valueOf(distance[0]);
    }

    /**
     * 距離のフォーマット処理です。
     * 距離が1000m以上の場合はkmに変換、1000m未満の場合はmで表示します。
     *
     * mの場合は10m単位で切り上げして表示します。
     * ex) 11 → 20
     *
     * kmの場合、100km未満は小数点第1位まで切り上げ、100km以上は整数に切り上げて表示します。
     * ex) 6789m → 6.8km
     *
     * @param distance 距離
     * @return フォーマットされた値、単位
     */
    public static String formatDistance(final double distance) {
        final Pair<String, String> pair = splitDistance(distance);

        return pair.getFirst() + pair.getSecond();
    }

    /**
     * 距離のフォーマット処理の内部ロジックです。
     * 距離を数値と単位の文字列にして返します。
     *
     * @param distance 距離
     * @return 数値と単位のペア
     * @see #formatDistance(double)
     */
    public static Pair<String, String> splitDistance(final double distance) {
        // Rounding up first decides the unit, so 999.2 m already counts as 1000 and is shown as
        // 1.0km.
        final int meterRounded = (int) Math.ceil(distance);
        final String distanceStr;
        final String unitStr;

        if (meterRounded >= 1000) {

            double kmRounded = distance / 1000.0;

            // Below 100 km both branches round up to one decimal: 6789 m gives ceil(67.89) = 68,
            // which shows as 6.8. String.valueOf keeps a trailing .0, so 12000 m gives 12.0.
            if (kmRounded < 10.0) {
                distanceStr = String.valueOf(Math.ceil(kmRounded * 10.0) / 10.0);
            } else if (kmRounded < 100.0) {
                distanceStr = String.valueOf(Math.ceil(kmRounded * 10.0) / 10.0);
            } else {
                // From 100 km up, the value is rounded up to a whole number, so 123.4 km shows as
                // 124.
                distanceStr = String.valueOf((int) Math.ceil(kmRounded));
            }
            unitStr = "km";
        } else {
            // Meters are rounded up to the next multiple of 10: 11 gives ceil(1.1)·10 = 20, while
            // 0 stays 0.
            distanceStr = String.valueOf((int) (Math.ceil(meterRounded / 10.0) * 10.0));
            unitStr = "m";
        }

        return new Pair<>(distanceStr, unitStr);
    }

    /**
     * 距離のフォーマット処理です。
     * 距離が1000m以上の場合はkmに変換、1000m未満の場合はmで表示します。
     *
     * 小数点第一位までの表記とする ( km表記のみ )
     *
     * @param distance 距離
     * @return フォーマットされた値、単位
     */
    public static String formatDistanceRounded(double distance) {
        final Pair<String, String> pair = splitDistanceRounded(distance, false);
        return pair.getFirst() + pair.getSecond();
    }

    /**
     * 距離のフォーマット処理の内部ロジックです。
     * 距離を数値と単位の文字列にして返します。
     *
     * 四捨五入する
     *
     * @param distance 距離
     * @param shouldRoundKmValue trueの場合、kmの値を整数に四捨五入する
     * @return 数値と単位のペア
     * @see #formatDistanceRounded(double)
     */
    public static Pair<String, String> splitDistanceRounded(double distance, boolean shouldRoundKmValue) {
        // Meter values are shown rounded up to the whole meter, with no 10 m step. That rounded
        // value also chooses the unit.
        final int meterRounded = (int) Math.ceil(distance);
        final String distanceStr;
        final String unitStr;

        if (meterRounded >= 1000) {
            if (shouldRoundKmValue) {
                // Math.round returns a long, so no decimal appears: 6789 m gives 7km.
                distanceStr = String.valueOf(Math.round(distance / 1000.0));
            } else {
                // Rounds to the nearest tenth: 6789 m gives round(67.89) = 68, shown as 6.8, and
                // 1449 m gives 1.4.
                distanceStr = String.valueOf(Math.round(distance / 100.0) / 10.0);
            }
            unitStr = "km";
        } else {
            distanceStr = String.valueOf(meterRounded);
            unitStr = "m";
        }
        return new Pair<>(distanceStr, unitStr);
    }

    // kmの場合は整数に四捨五入して表示する
    public static String formatDistanceKm(double distance) {
        final Pair<String, String> pair = splitDistanceRounded(distance, true);
        return pair.getFirst() + pair.getSecond();
    }
}
