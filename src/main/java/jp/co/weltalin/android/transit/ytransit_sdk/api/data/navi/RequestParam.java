/*
 * Maps the search request parameters carried with a route result from JSON with Gson and makes
 * them Java-serializable. A field missing from the JSON keeps its default of 0, false or null, so
 * callers cannot tell an absent value from a real zero or false.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.api.data.navi;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RequestParam implements Serializable {

    private static final long serialVersionUID = -1565377077776921009L;

    /**
     * アクリストパラメータ 一括出力
     */
    @SerializedName("lsinfo")
    public int lsinfo;

    /**
     * Kept as the raw string from the JSON; no date format is parsed or checked here.
     */
    @SerializedName("date")
    public String date;

    @SerializedName("isLoop")
    public boolean isLoop;

    /**
     * アクリストパラメータ 種別
     */
    @SerializedName("type")
    public String type;

    /**
     * ナビパラメータ
     */
    @SerializedName("naviParams")
    public String naviParams;

    /**
     * オリジナルパラメータ
     */
    @SerializedName("orgParams")
    public String orgParams;

    /**
     * 経路インデックス
     */
    @SerializedName("routeIndex")
    public int routeIndex;

    /**
     * 列車ID
     */
    @SerializedName("trainId")
    public String trainId;

    /**
     * 案内指示接続
     */
    @SerializedName("assignInst")
    public int assignInst;

    /**
     * 出力形式
     */
    @SerializedName("output")
    public String output;

    /**
     * シリアライズ
     */
    @SerializedName("serialize")
    public String serialize;

    /**
     * 天気予報
     */
    @SerializedName("weather")
    public int weather;
}
