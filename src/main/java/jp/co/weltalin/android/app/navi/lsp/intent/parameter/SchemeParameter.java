/*
 * Base of every scheme parameter. It fixes the scheme, host and path at construction, and each
 * subclass fills its own fields in setParameters, returning false when the link lacks what it
 * needs. It supplies the shared parsers those subclasses call. parseAsCoordinate reads the datum
 * key, converts each coordinate string from decimal or degree-minute-second form to decimal
 * degrees, and shifts Tokyo-datum pairs to WGS. parseAsDouble and parseAsInteger turn absent or
 * non-numeric values into the caller's default. The class is Serializable, so fields added by
 * subclasses must be serializable for instances to serialize.
 */
package jp.co.weltalin.android.app.navi.lsp.intent.parameter;

import java.io.Serializable;
import java.util.Map;

import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2;
import jp.co.weltalin.android.app.navi.lsp.utils.EmptyUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.LatLngConverter;

/**
 * スキーマパラメータ
 */
public abstract class SchemeParameter implements Serializable {

    protected final String scheme;
    protected final String host;
    protected final String path;

    protected boolean shouldLogin;

    /**
     * コンストラクタ
     */
    public SchemeParameter(String scheme, String host, String path) {
        this.scheme = scheme;
        this.host = host;
        this.path = path;
    }

    /**
     * スキーマ種別を取得
     *
     * @return スキーマ種別
     */
    public String getScheme() {
        return scheme;
    }

    /**
     * ホストを取得
     *
     * @return ホスト
     */
    public String getHost() {
        return host;
    }

    /**
     * パスを取得
     *
     * @return パス
     */
    public String getPath() {
        return path;
    }

    /**
     * スキーマパラメータを各有効なデータに設定
     *
     * @param params スキーマパラメータ
     * @return 設定結果
     */
    public abstract boolean setParameters(Map<String, String> params);

    /**
     * ズームレベル変更判定用
     * 標準は変更されるようにする
     *
     * @return true:ズームレベルを変更する false:しない
     */
    public boolean needChangeZoomLevel() {
        // Subclasses override this to keep the current zoom level.
        return true;
    }

    /**
     * 経緯度を取得
     *
     * @param params スキーマパラメータ
     * @param latTag 緯度のキー
     * @param lonTag 経度のキー
     * @param defaultValue 取得できない場合の値
     * @return WGS の経緯度
     */
    protected static double[] parseAsCoordinate(Map<String, String> params, String latTag, String lonTag, double[] defaultValue) {
        // The datum is read first so that both coordinates are interpreted in the same system. An
        // empty or missing lat or lon returns defaultValue without any parsing.
        Datum datum = parseAsDatum(params);
        String latStr = params.get(latTag);
        String lonStr = params.get(lonTag);
        if (EmptyUtils.isEmptyString(latStr) || EmptyUtils.isEmptyString(lonStr)) {
            return defaultValue;
        }
        // A value of "0", or one in neither decimal nor dotted or slashed degree form, yields
        // null, which also returns defaultValue.
        Double lat = sexagesimalToDecimal(latStr, null);
        Double lon = sexagesimalToDecimal(lonStr, null);
        if (lat == null || lon == null) {
            return defaultValue;
        }
        double[] latLon = new double[]{lat, lon};
        // A Tokyo pair goes through LatLngConverter, and a null result falls back to defaultValue;
        // a WGS pair is returned as parsed.
        switch (datum) {
            case TOKYO: {
                double[] tmp = LatLngConverter.convert(latLon, LatLngConverter.GeodeticSystem.TOKYO_TO_WGS);
                return tmp == null ? defaultValue : tmp;
            }
            case WGS:
                return latLon;
            default:
                return defaultValue;
        }
    }

    /**
     * 測地系を取得
     *
     * @param param 経緯度情報
     * @return 測地系
     */
    private static Datum parseAsDatum(Map<String, String> param) {
        // A missing or empty datum key means WGS.
        String datumTag = param.get("datum");
        if (EmptyUtils.isEmptyString(datumTag)) {
            return Datum.WGS;
        }
        // "tky" and its abbreviated form "jdg" select Tokyo; any other value is read as WGS.
        if (datumTag.equals(Datum.TOKYO.getDatum()) || datumTag.equals(Datum.JDG.getDatum())) {
            return Datum.TOKYO;
        }
        return Datum.WGS;
    }

    static Double parseAsDouble(Map<String, String> param, String key, Double df) {
        String str = param.get(key);
        try {
            // A missing key gives null, and valueOf then throws just as it does for text like
            // "1.5x"; the catch leaves df as the caller's default.
            df = Double.valueOf(str);
        } catch (Exception e) {
            // 数値でなければデフォルト値のまま
        }
        return df;
    }

    static Integer parseAsInteger(Map<String, String> param, String key, Integer df) {
        String str = param.get(key);
        try {
            // The same pattern applies: "12" gives 12, while "12.5", "" or a missing key keep the
            // default.
            df = Integer.valueOf(str);
        } catch (Exception e) {
            // 数値でなければデフォルト値のまま
        }
        return df;
    }

    /**
     * 60進数の経緯度を10進数に変換する
     *
     * @param coordinate 座標
     * @param defaultValue デフォルト値
     * @return 10進数の値
     */
    private static Double sexagesimalToDecimal(String coordinate, Double defaultValue) {
        try {
            // Zero is treated like an absent value and returns the default.
            if (EmptyUtils.isEmptyString(coordinate) || coordinate.equals("0")) {
                return defaultValue;
            }
            try {
                // Plain decimal text such as "35.681" returns here unchanged.
                return Double.valueOf(coordinate);
            } catch (Exception e) {
                if (coordinate.split("/").length > 0) {
                    // Slash separators become dots, so "139/45/00" is handled like "139.45.00".
                    coordinate = coordinate.replace("/", ".");
                }
                // The sign is taken from the text because the degree part is made absolute. The
                // minutes and seconds are added to its magnitude, and then the sign is applied
                // again.
                boolean isMinus = coordinate.startsWith("-");
                String[] degrees = coordinate.split("\\.");
                if (degrees.length == 4 || degrees.length == 3) {
                    double degree = Math.abs(Double.valueOf(degrees[0]));
                    double minute = Double.valueOf(degrees[1]);
                    double second = Double.valueOf(degrees[2]);
                    if (degrees.length > 3) {
                        second = Double.valueOf(degrees[2] + "." + degrees[3]);
                    }
                    double decimalDegree = degree + (minute / 60) + (second / 3600);
                    return isMinus ? decimalDegree * -1 : decimalDegree;
                }
                // Other part counts, such as text with no separators or five parts, return the
                // default.
                return defaultValue;

            }

        } catch (Exception e) {
            // A non-numeric piece such as "35.4x.00" makes valueOf throw; the exception is logged
            // and the default is returned.
            AppLogger2.logThrowable(e);
        }
        return defaultValue;
    }

    /**
     * 測地系
     */
    private enum Datum {
        /**
         * 測地系 World Geodetic System 1984
         */
        WGS("wgs"),
        /**
         * 測地系 日本測地系
         */
        TOKYO("tky"),
        /**
         * 測地系 日本測地系 の省略形表記
         */
        JDG("jdg");

        private final String datum;

        Datum(String datum) {
            this.datum = datum;
        }

        /**
         * @return the datum
         */
        private String getDatum() {
            return datum;
        }
    }
}
