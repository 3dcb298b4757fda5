/*
 * Carries every setting for a summary route search in public fields, with a parallel set of
 * flight-only fields, and turns them into request parameter strings. Each generateParameterOf*
 * method reads only fields. Exceptions are the two pattern builders, which also clear the
 * midnight-bus flags, and the from/to builders, which need from and to set first. Mode and
 * seat-type flags become fixed codes joined with commas by the private join helper. Dates are
 * parsed and formatted with one static formatter that every caller locks before use. Copies for a
 * reroute come from clone and cloneForReroute, which return null on failure.
 */
package jp.co.weltalin.android.navikit.route.summarysearch;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.weltalin.android.navikit.route.SearchParameters;

import jp.co.weltalin.android.navikit.core.NKLatLng;
import jp.co.weltalin.android.navikit.core.DebugLog;

/**
 * サマリー検索のパラメーター
 */
public class NKSummarySearchParameters extends SearchParameters implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    /**
     * A single shared formatter with minute precision, "yyyyMMddHHmm" (12 digits), used by the
     * static parser and every instance. SimpleDateFormat keeps internal state, so each call
     * holds the formatter's lock.
     */
    private static final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMddHHmm");
    /** APPID */
    public String appid = "";
    /** 出発地緯度経度 */
    public NKLatLng from = null;
    /** 目的地緯度経度 */
    public NKLatLng to = null;
    /** 経由地緯度経度 */
    public List<NKLatLng> via = null;
    /** 日時 */
    private Date currentDateTime = null;
    /** 日時指定の対象が「出発」か */
    public boolean isTargetOutgoing = false;
    /** 日時指定の対象が「到着」か */
    public boolean isTargetIncoming = false;
    /** 日時指定の対象が「終電」か */
    public boolean isTargetLastTrain = false;
    /** 日時指定の対象が「始発」か */
    public boolean isTargetFirstTrain = false;
    /** 重み付け */
    public String speed = "2";
    /** パターン選択 新幹線使う */
    public boolean isUseShinkansen = true;
    /** パターン選択 飛行機使う */
    public boolean isUseAirline = false;
    /** パターン選択 特急・高速鉄道使う */
    public boolean isUseExpress = true;
    /** パターン選択 高速バス使う */
    public boolean isUseHighwayBus = false;
    /** パターン選択 路線バス・電車使う */
    public boolean isUseLocalBus = false;
    /** パターン選択 フェリー使う */
    public boolean isUseSea = true;
    /** パターン選択 深夜高速バス使う */
    public boolean isUseMidnightBus = false;
    /** パターン選択 すべて使う */
    public final boolean isUseAll = false;
    /** 希望利用券種 1:利用券種フリー 2 : 利用券種指定あり */
    public int ticketType = 1;
    /** 希望利用券種 自由席 */
    public boolean isHopeExpressTypeFree = false;
    /** 希望利用券種 指定席 */
    public boolean isHopeExpressTypeReserved= true;
    /** 希望利用券種 グリーン車 */
    public boolean isHopeExpressTypeGreen = false;
    /** 出発駅コード */
    public String fromStationCode = "";
    /** 到着駅コード */
    public String toStationCode = "";
    /** 並び順 */
    public int transitSort = 0;
    /** 選択路線 */
    public List<String> irid = null;
    /** 選択航空会社 */
    public List<String> irname = null;
    /** 出発駅コード（IC駅コード） */
    public String fromYStationCode = null;
    /** 到着駅コード（IC駅コード） */
    public final String toYStationCode = null;
    /** 出発地案内点 */
    public List<String> fromGuidePoints = null;
    /** 目的地案内点 */
    public List<String> toGuidePoints = null;
    /** バージョン */
    public int version = 2;
    /** 出発地階層 */
    public int fromHierarchy = 0;
    /** 出発地室内ID */
    public int fromIndoorID = 0;
    /** 出発地階数 (-999:地上) */
    public int fromFloorLevel = -999;
    /** 目的地階層 */
    public int toHierarchy = 0;
    /** 目的地室内ID */
    public int toIndoorID = 0;
    /** 到着地階数 (-999:地上) */
    public int toFloorLevel = -999;
    /** リルート */
    public boolean reroute = false;
    /** 複数サマリー表示の場合のインデックス */
    public int summaryPageIndex = 0;
    /** 乗換案内通過フラグ */
    public int xsymbol = 1;
    /** 経路オプション */
    public int detailType = 0;
    /** 経路種別 */
    public int msType = 1;
    /** この経路種別を選択表示状態にする */
    public int lastSelectSummary = 3;
    /** 車の台数 */
    public final int carnum = 1;
    /** サマリー背景画像スキームコード */
    public String smcd = null;
    /** 出発時刻にかかわらず屋外時間を固定する機能 */
    public int fromonroad = 10;
    /** 経路条件ナビ課金説明の表示有無 0：表示しない、1：表示する  */
    public int rfb = 0;
    /** 乗換案内 0：デフォルト値  */
    public int almode = 0;
    //以下フライト用
    /** 日時（飛行機の検索専用） */
    private Date currentFlightDateTime = null;
    /** 日時指定の対象が「出発」か（飛行機の検索専用） */
    public boolean isTargetOutgoingFlight = false;
    /** 日時指定の対象が「到着」か（飛行機の検索専用） */
    public boolean isTargetIncomingFlight = false;
    /** 日時指定の対象が「終電」か（飛行機の検索専用） */
    public boolean isTargetLastTrainFlight = false;
    /** 日時指定の対象が「始発」か（飛行機の検索専用） */
    public boolean isTargetFirstTrainFlight = false;
    /** 重み付け（飛行機の検索専用） */
    public String speedFlight = "2";
    /** パターン選択 新幹線使う（飛行機の検索専用） */
    public boolean isUseShinkansenFlight = false;
    /** パターン選択 飛行機使う（飛行機の検索専用） */
    public boolean isUseAirlineFlight = true;
    /** パターン選択 特急・高速鉄道使う（飛行機の検索専用） */
    public boolean isUseExpressFlight = false;
    /** パターン選択 高速バス使う（飛行機の検索専用） */
    public boolean isUseHighwayBusFlight = false;
    /** パターン選択 路線バス・電車使う（飛行機の検索専用） */
    public boolean isUseLocalBusFlight = false;
    /** パターン選択 フェリー使う（飛行機の検索専用） */
    public boolean isUseSeaFlight = true;
    /** パターン選択 深夜高速バス使う（飛行機の検索専用） */
    public boolean isUseMidnightBusFlight = false;
    /** パターン選択 すべて使う（飛行機の検索専用） */
    public final boolean isUseAllFlight = false;
    /** 希望利用券種自由席(飛行機の検索専用) */
    public boolean isHopeExpressTypeFreeFlight = false;
    /** 希望利用券種指定席(飛行機の検索専用) */
    public boolean isHopeExpressTypeReservedFlight = true;
    /** 希望利用券種グリーン車(飛行機の検索専用) */
    public boolean isHopeExpressTypeGreenFlight = false;
    /** 並び順（飛行機の検索専用） */
    public int flightSort = 0;
    /** 選択路線（飛行機の検索専用） */
    public List<String> iridFlight = null;
    /** 選択航空会社（飛行機の検索専用） */
    public List<String> irnameFlight = null;
    /** TMP_GUIDELEVEL フラグ */
    public final int tmp_guidelevel = 0;

    /**
     * 文字列の日時をDateに変換します。<br>
     * フォーマットに一致しなかった場合、現在の時刻が使用されます。<br>
     * @param str フォーマット通りの文字列の日時
     * @return 変換後のDate
     */
    public static Date datetimeStringToDate(final String str) {
        Date temp;
        // Only ParseException is caught, so any text the pattern cannot read gives the current
        // time instead. SimpleDateFormat is lenient by default, so out-of-range digits roll over
        // rather than fail. Digits after the first 12 are ignored.
        try {
            // The formatter is shared with generateParameterOfDate and generateParameterOfAldate.
            // Those lock the same object, because SimpleDateFormat keeps parse state inside
            // itself.
            synchronized (dateFormatter) {
                temp = dateFormatter.parse(str);
            }
        } catch (ParseException e) {
            temp = new Date();
        }
        return temp;
    }

    /**
     * Longitude comes before latitude. With floorLevel -999 (ground) the result has three fields,
     * e.g. lon 139.7, lat 35.6, hierarchy 0 gives "139.7,35.6,0". With floor 2 it has five:
     * "139.7,35.6,0,0,2". fromTo must not be null.
     */
    private String generateParameterOfFromTo(NKLatLng fromTo, int hierarchy, int indoorID, int floorLevel){
        if (floorLevel == -999) {
            return fromTo.longitude + "," + fromTo.latitude + "," + hierarchy;
        } else {
            return fromTo.longitude + "," + fromTo.latitude + "," + hierarchy + "," + 0 + "," + floorLevel;
        }
    }

    /**
     * Joins a list, e.g. ["se","ex"] becomes "se,ex," and is cut to "se,ex". Cutting one character
     * assumes a one-character delimiter and a non-empty list. Every caller checks size first for
     * that reason.
     */
    private String join(List<String> list, String delimiter) {
        StringBuilder sb = new StringBuilder();
        for (String item : list) {
            sb.append(item).append(delimiter);
        }

        return sb.substring(0, sb.length() - 1);
    }
    
    /**
     * リルート用にパラメータを複製します。
     * @return 経路検索用のNKSummarySearchParameters
     */
    public NKSummarySearchParameters cloneForReroute() {
        // Logs any failure and returns null, so callers must check the result before starting a
        // reroute with it.
        try {
            return (NKSummarySearchParameters) super.clone();
        } catch (Exception e) {
            DebugLog.error(e);
            return null;
        }
    }
    
    /**
     * 飛行機）メインの引数 - aldateの生成
     * @return 飛行機）メインの引数 - aldate
     */
    public String generateParameterOfAldate() {
        // A date left unset gives an empty string, not an exception. Otherwise the result is 12
        // digits at minute precision.
        if (currentFlightDateTime == null) {
            return "";
        }
        synchronized (dateFormatter) {
            return dateFormatter.format(currentFlightDateTime);
        }
    }
    
    /**
     * 飛行機）メインの引数 - aldatetypeの生成
     * @return 飛行機）メインの引数 - aldatetype
     */
    public String generateParameterOfAldateType() {
        // The first true flag wins, in the order outgoing, incoming, first train, last train. For
        // example, incoming plus last train gives "2". With no flag set the default is "1",
        // departure.
        if (isTargetOutgoingFlight) {
            return "1";
        } else if (isTargetIncomingFlight) {
            return "2";
        } else if (isTargetFirstTrainFlight) {
            return "3";
        } else if (isTargetLastTrainFlight) {
            return "4";
        }
        return "1";
    }
    
    /**
     * 飛行機）メインの引数 - alexpkindの生成
     * @return 飛行機）メインの引数 - alexpkind
     */
    public String generateParameterOfAlexpkind() {
        // Seat codes are added in the fixed order free 1, reserved 2, green 3. With the flight
        // defaults (reserved only) the result is "2". With all three it is "1,2,3".
        ArrayList<String> expressTypes = new ArrayList<>();
        if (this.isHopeExpressTypeFreeFlight) {
            expressTypes.add("1");
        }
        if (this.isHopeExpressTypeReservedFlight) {
            expressTypes.add("2");
        }
        if (this.isHopeExpressTypeGreenFlight) {
            expressTypes.add("3");
        }
        if (expressTypes.size() > 0) {
            return join(expressTypes, ",");
        } else {
            return "";
        }
    }
    
    /**
     * 飛行機）メインの引数 - alirid（選択航空会社）の生成
     * @return 飛行機）メインの引数 - alirid（選択航空会社）
     */
    public String generateParameterOfAlirid() {
        // Returns "" for null or empty, so join is never given an empty list.
        if (iridFlight == null || iridFlight.size() <= 0) {
            return "";
        }
        return join(iridFlight,",");
    }

    /**
     * 飛行機）メインの引数 - alptnの生成
     * @return 飛行機）メインの引数 - alptnの生成
     */
    public String generateParameterOfAlptn() {
        // Codes are added in a fixed order. With the flight defaults (airline and sea) the result
        // is "al,sr". With no mode selected it is "".
        ArrayList<String> patterns = new ArrayList<>();
        if (this.isUseShinkansenFlight) {
            patterns.add("se");
        }
        if (this.isUseAirlineFlight) {
            patterns.add("al");
        }
        if (this.isUseExpressFlight) {
            patterns.add("ex");
        }
        if (this.isUseHighwayBusFlight) {
            patterns.add("hb");
        }
        if (this.isUseLocalBusFlight) {
            patterns.add("lb");
        }
        if (this.isUseSeaFlight) {
            patterns.add("sr");
        }
        // The midnight-bus flight flag is cleared on every call and never becomes a code. After
        // this method runs it reads false whatever was set before.
        isUseMidnightBusFlight = false;
        if (patterns.size() > 0) {
            return join(patterns, ",");
        } else {
            return "";
        }
    }

    /**
     * Same formatting as generateParameterOfAldate, but for the general search date. Unset gives
     * "".
     */
    public String generateParameterOfDate() {
        if (currentDateTime == null) {
            return "";
        }
        synchronized (dateFormatter) {
            return dateFormatter.format(currentDateTime);
        }
    }
    /**
     * Same priority as generateParameterOfAldateType, using the non-flight flags. The default is
     * "1".
     */
    public String generateParameterOfDateType() {
        if (isTargetOutgoing) {
            return "1";
        } else if (isTargetIncoming) {
            return "2";
        } else if (isTargetFirstTrain) {
            return "3";
        } else if (isTargetLastTrain) {
            return "4";
        }
        return "1";
    }

    /**
     * With the defaults (reserved only) the result is "2".
     */
    public String generateParameterOfExpressType() {
        ArrayList<String> expressTypes = new ArrayList<>();
        if (this.isHopeExpressTypeFree) {
            expressTypes.add("1");
        }
        if (this.isHopeExpressTypeReserved) {
            expressTypes.add("2");
        }
        if (this.isHopeExpressTypeGreen) {
            expressTypes.add("3");
        }
        if (expressTypes.size() > 0) {
            return join(expressTypes, ",");
        } else {
            return "";
        }
    }

    /**
     * from must be set before this call; it is null by default. fromFloorLevel decides between the
     * three-field and five-field forms.
     */
    public String generateParameterOfFrom(){
        return generateParameterOfFromTo(from, fromHierarchy, fromIndoorID, fromFloorLevel);
    }

    /**
     * Null or empty gives "", otherwise the ids are comma-joined in list order.
     */
    public String generateParameterOfIrid() {
        if (irid == null || irid.size() <= 0) {
            return "";
        }
        return join(irid,",");
    }

    /**
     * With the defaults (shinkansen, express, sea) the result is "se,ex,sr".
     */
    public String generateParameterOfPattern() {
        ArrayList<String> patterns = new ArrayList<>();
        if (this.isUseShinkansen) {
            patterns.add("se");
        }
        if (this.isUseAirline) {
            patterns.add("al");
        }
        if (this.isUseExpress) {
            patterns.add("ex");
        }
        if (this.isUseHighwayBus) {
            patterns.add("hb");
        }
        if (this.isUseLocalBus) {
            patterns.add("lb");
        }
        if (this.isUseSea) {
            patterns.add("sr");
        }
        // As with the flight variant, isUseMidnightBus is forced to false on every call. Code that
        // reads it afterwards always sees false.
        isUseMidnightBus = false;

        if (patterns.size() > 0) {
            return join(patterns, ",");
        } else {
            return "";
        }
    }

    /**
     * to must be set before this call. toFloorLevel picks the string form just as in
     * generateParameterOfFrom.
     */
    public String generateParameterOfTo() {
        return generateParameterOfFromTo(to, toHierarchy, toIndoorID, toFloorLevel);
    }

    /**
     * Returns the stored Date object itself, so changing it changes this search's date.
     */
    public Date getCurrentDateTime() {
        return currentDateTime;
    }

    public Date getCurrentFlightDateTime() {
        return currentFlightDateTime;
    }

    public void setCurrentDateTime(Date currentDateTime) {
        this.currentDateTime = currentDateTime;
    }

    public void setCurrentFlightDateTime(Date currentFlightDateTime) {
        this.currentFlightDateTime = currentFlightDateTime;
    }

    @Override
    public String toString() {
        return super.toString();
    }
    
    /**
     * Returns this type rather than Object. Like cloneForReroute, it logs a failure and returns
     * null.
     */
    @Override
    public NKSummarySearchParameters clone() {
        try {
            return (NKSummarySearchParameters) super.clone();
        } catch (Exception e) {
            DebugLog.error(e);
            return null;
        }
    }
}
