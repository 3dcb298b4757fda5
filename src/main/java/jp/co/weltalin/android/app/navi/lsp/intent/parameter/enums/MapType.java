/*
 * Maps a map-type parameter string to a constant, and a constant to the MapStyle used for drawing.
 * Parsing checks three web parameter names as aliases first, then each constant's own type string.
 * toMapStyle picks a fixed style per constant, except that the plain map takes its style from the
 * app's current theme resources.
 */
package jp.co.weltalin.android.app.navi.lsp.intent.parameter.enums;

import jp.co.weltalin.android.app.navi.lsp.applications.MainApplication;
import jp.co.weltalin.android.app.navi.lsp.consts.MapStyles;
import jp.co.weltalin.android.app.navi.lsp.utils.ThemeUtils;
import jp.co.weltalin.android.maps.mapcore.MapStyle;

/**
 * 地図種別のEnum
 */
public enum MapType {
    /**
     * 地図
     */
    MAP("map"),
    /**
     * 路線
     */
    RAILWAY("railway"),
    /**
     * 航空写真
     */
    PHOTO("photo"),
    /**
     * 交通情報
     */
    TRAFFIC("traffic"),
    /**
     * 地番図
     */
    ADDRESS("address"),
    PAYPAY("paypay"),
    /**
     * リアルイーストマップ(地図)
     */
    REALEAST("realeast"),
    /**
     * リアルイーストマップ(航空写真)
     */
    REALEAST_PHOTO("realeast_photo"),
    /**
     * 人口分布
     */
    THEME_MASS("theme_mass");

    /**
     * WebAPI 地図種別：地図
     */
    private static final String WEB_PARAM_BASIC = "basic";
    /**
     * WebAPI 地図種別：路線
     */
    private static final String WEB_PARAM_TRAIN_ROUTES = "trainRoutes";
    /**
     * WebAPI 地図種別：航空写真
     */
    private static final String WEB_PARAM_SATELLITE = "satellite";

    /**
     * Used both for parsing and for the comparisons in toMapStyle.
     */
    private final String type;

    private MapType(String type){
        this.type = type;
    }

    /**
     * Returns null for null input and for any string that matches neither an alias nor a type, so
     * callers must handle null. For example, "basic" and "map" both give MAP, and "satellite"
     * gives PHOTO.
     */
    public static MapType convertToMapType(String value) {
        if (value == null) {
            return null;
        }

        // web側のパラメータ値を先にチェックする
        if (value.equals(WEB_PARAM_BASIC)) {
            return MapType.MAP;
        } else if (value.equals(WEB_PARAM_TRAIN_ROUTES)) {
            return MapType.RAILWAY;
        } else if (value.equals(WEB_PARAM_SATELLITE)) {
            return MapType.PHOTO;
        } else {
            // 未存在のenumの場合は、nullを返す
            for (MapType mapType : MapType.values()) {
                if (mapType.getType().equals(value)) {
                    return mapType;
                }
            }
        }
        return null;
    }

    public String getType() {
        return this.type;
    }

    /**
     * Compares this constant's type string with each listed constant's type string in turn. PAYPAY
     * and THEME_MASS match none of them and get null.
     */
    public MapStyle toMapStyle() {
        // スマートフォンアプリ側のenumで判定する
        if (MAP.getType().equals(type)) {
            // 「地図」の場合はテーマを返す
            return ThemeUtils.getMapStyle(MainApplication.getInstance().getResources());
        } else if (RAILWAY.getType().equals(type)) {
            return MapStyles.RAILWAY;
        } else if (PHOTO.getType().equals(type)) {
            return MapStyles.PHOTO_OVERLAY;
        } else if (TRAFFIC.getType().equals(type)) {
            return MapStyles.TRAFFIC;
        } else if (REALEAST.getType().equals(type)) {
            return MapStyles.THEME_LIGHT_MODE_MANSION;
        } else if (REALEAST_PHOTO.getType().equals(type)) {
            return MapStyles.THEME_PHOTO_MANSION;
        } else if (ADDRESS.getType().equals(type)) {
            return MapStyles.ADDRESS;
        }

        return null;
    }
}
