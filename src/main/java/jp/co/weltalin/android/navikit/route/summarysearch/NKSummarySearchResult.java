/*
 * Collects the outcome of a summary route search: the parameters used, one summary list per travel
 * mode plus an all-routes list, the search datetime, and whether it was a departure search. It
 * also holds a best-category value and the cause when no taxi data was found. Search code fills
 * the lists through add* methods or replaces them through set* methods, and the getters hand out
 * those same lists. The error message inherited from ErrorInfo decides whether logData prints
 * summaries. clone gives each list its own container but shares the summary objects.
 */
package jp.co.weltalin.android.navikit.route.summarysearch;

import android.util.Log;

import app.navigation.route.RouteTypeText;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import jp.co.weltalin.android.navikit.core.ErrorInfo;
import jp.co.weltalin.android.navikit.core.DebugLog;
import jp.co.weltalin.android.navikit.route.summarysearch.data.NKSummaryData;
import jp.co.weltalin.android.navikit.route.summarysearch.data.NKSummaryOfTraffic;

/**
 * サマリー検索結果
 */
public class NKSummarySearchResult extends ErrorInfo implements Serializable, Cloneable {
    /** 乗換経路の代替経路が取得できない原因 */
    public enum CauseNoTaxiData {
        /** 乗換経路自体が取得できなかった場合 */
        NO_ROUTE,
        /** APIエラーが発生した場合 */
        API_ERROR,
        /** 距離が長すぎた場合 */
        LONG_DISTANCE,
    }


    private static final long serialVersionUID = 1L;
    /** 経路サマリー検索に使用したパラメータ */
    public final NKSummarySearchParameters searchParameters;
    /** すべての経路のサマリー */
    private ArrayList<NKSummaryData> allSummaries = new ArrayList<NKSummaryData>();     
    /** 乗換案内のサマリー */
    private ArrayList<NKSummaryData> transitRouteSummaries = new ArrayList<NKSummaryData>(); 
    /** 徒歩のみのサマリー */
    private ArrayList<NKSummaryData> walkRouteSummaries = new ArrayList<NKSummaryData>();
    /** カーナビのサマリー */
    private ArrayList<NKSummaryData> carRouteSummaries = new ArrayList<NKSummaryData>();
    /** 自転車のサマリー */
    private ArrayList<NKSummaryData> bicycleRouteSummaries = new ArrayList<NKSummaryData>();
    /** 飛行機のサマリー */
    private ArrayList<NKSummaryData> flightRouteSummaries = new ArrayList<NKSummaryData>();
    /** タクシーのサマリー */
    private ArrayList<NKSummaryData> taxiRouteSummaries = new ArrayList<NKSummaryData>();
    /** サマリーの作成日時 */
    private Date summaryOfDatetime = new Date();
    /** true:出発指定 */
    private boolean summaryOfTargetOutgoing = true;
    /** 処理をキャンセルする */
    public boolean isCanceled = false;
    /** 最安値カロリーなどの色付け */
    private int bestSummaryCategory = 3;
    /** 乗換経路の代替経路として、カーナビ経路もない原因 */
    private CauseNoTaxiData causeNoTaxiData = CauseNoTaxiData.NO_ROUTE;

    /**
     * コンストラクタ
     * @param searchParam 経路サマリー検索に使用したパラメータ
     */
    public NKSummarySearchResult(final NKSummarySearchParameters searchParam) {
        searchParameters = searchParam;
    }

    /**
     * コンストラクタ
     * @param searchParam 経路サマリー検索に使用したパラメータ
     * @param date 経路サマリー検索に使用した日時
     * @param target 経路サマリー検索に使用した日時指定の対象
     */
    public NKSummarySearchResult(final NKSummarySearchParameters searchParam, final String date, final String target) {
        // Uses its own formatter instance, so no locking is needed. A date that does not match
        // yyyyMMddHHmm gives the current time.
        searchParameters = searchParam;
        DateFormat df = new SimpleDateFormat("yyyyMMddHHmm");
        try {
            summaryOfDatetime = df.parse(date);
        } catch (ParseException e) {
            summaryOfDatetime = new Date();
        }
        // Only "1", the departure code, gives true, and every other code gives false. A null
        // target throws here.
        summaryOfTargetOutgoing = target.equals("1");
    }

    /**
     * 経路のサマリーを追加する
     * @param data 経路のサマリー
     */
    public void addAllRouteSummary(final NKSummaryData data) {
        // Appends as-is, allowing duplicates and null. Adding to a mode list does not add to this
        // list, so a caller wanting both must call both methods.
        allSummaries.add(data);
    }
    /**
     * 自転車のサマリーを追加する
     * @param data 自転車のサマリー
     */
    public void addBicycleRouteSummary(final NKSummaryData data) {
        bicycleRouteSummaries.add(data);
    }
    /**
     * カーナビのサマリーを追加する
     * @param data カーナビのサマリー
     */
    public void addCarRouteSummary(final NKSummaryData data) {
        carRouteSummaries.add(data);
    }
    /**
     * フライトルートのサマリーを追加する
     * @param data フライトルートのサマリー
     */
    public void addFlightRouteSummary(final NKSummaryData data) {
        flightRouteSummaries.add(data);
    }
    /**
     * 徒歩のみのサマリーを追加する
     * @param data 徒歩のみのサマリー
     */
    public void addOnlyWalkRouteSummary(final NKSummaryData data) {
        walkRouteSummaries.add(data);
    }
    /**
     * タクシーのサマリーを追加する
     * @param data タクシーのサマリー
     */
    public void addTaxiRouteSummary(final NKSummaryData data) {
        taxiRouteSummaries.add(data);
    }
    /**
     * 乗換案内のサマリーを追加する
     * @param data 乗換案内のサマリー
     */
    public void addTransitRouteSummary(final NKSummaryData data) {
        transitRouteSummaries.add(data);
    }

    /**
     * すべての経路のサマリーを取得する
     * @return すべての経路のサマリー
     */
    public ArrayList<NKSummaryData> getAllSummaries() { return allSummaries; }

    /**
     * 最安値カロリーなどの色付けを取得する
     * @return bestSummaryCategoryint RouteType
     */
    public int getBestSummaryCategory() { return this.bestSummaryCategory; }
    /**
     * 自転車のサマリーを取得する
     * @return 自転車のサマリー
     */
    public ArrayList<NKSummaryData> getBicycleRouteSummaries() { return bicycleRouteSummaries; }
    /**
     * カーナビのサマリーを取得する
     * @return カーナビのサマリー
     */
    public ArrayList<NKSummaryData> getCarRouteSummaries() { return carRouteSummaries; }
    /**
     * 乗換経路の代替経路として、カーナビ経路もない原因を取得する
     * @return 乗換経路の代替経路として、カーナビ経路もない原因
     */
    public CauseNoTaxiData getCauseNoTaxiData() { return causeNoTaxiData; }
    /**
     * フライトルートのサマリーを取得する
     * @return フライトルートのサマリー
     */
    public ArrayList<NKSummaryData> getFlightRouteSummaries() { return flightRouteSummaries; }
    /**
     * 徒歩のみのサマリーを取得する
     * @return 徒歩のみのサマリー
     */
    public ArrayList<NKSummaryData> getOnlyWalkRouteSummaries() { return walkRouteSummaries; }
    /**
     * サマリーの作成日時を取得する
     * @return サマリーの作成日時
     */
    public Date getSummaryOfDatetime() { return summaryOfDatetime; }
    /**
     * true:出発指定
     * @return true:出発指定
     */
    public boolean getSummaryOfTargetOutgoing() { return summaryOfTargetOutgoing; }
    /**
     * タクシーのサマリーを取得する
     * @return タクシーのサマリー
     */
    public ArrayList<NKSummaryData> getTaxiRouteSummaries() { return taxiRouteSummaries; }
    /**
     * 乗換案内のサマリーを取得する
     * @return 乗換案内のサマリー
     */
    public ArrayList<NKSummaryData> getTransitRouteSummaries() { return transitRouteSummaries; }

    /**
     * サマリーリストをログ出力する
     * @param title タイトル
     * @param summaries サマリーリスト
     */
    private void logSummaries(String title, ArrayList<NKSummaryData> summaries) {
        // Writes one info line per summary. Each line shows the total and per-kind minutes, then
        // one tab-indented line per traffic leg with its type text, color, boarding and alighting
        // names and minutes. The time is cast to int, so 12.7 minutes shows as 12.
        for (int i=0; i < summaries.size(); i++) {
            NKSummaryData summary = summaries.get(i);
            StringBuilder sb = new StringBuilder(title + " i:" + i +
                    " time total: " + summary.getTotalTimeMinute() + "分" +
                    " time walk: " + summary.getTimeMinuteOfWalk() + "分" +
                    " time drive: " + summary.getTimeMinuteOfDrive() + "分" +
                    " time board: " + summary.getTimeMinuteOfBoard() + "分" +
                    " time other: " + summary.getTimeMinuteOfOther() + "分");
            ArrayList<NKSummaryOfTraffic> traffics = summary.getSummaryOfTraffics();
            for (int j = 0; j < traffics.size(); j++ ) {
                NKSummaryOfTraffic traffic = traffics.get(j);
                sb.append("\n\t j:").append(j)
                        .append(" traffic:").append(RouteTypeText.describeType(traffic.getTrafficBit()))
                        .append(" color:").append(traffic.getColor())
                        .append(" ride: ").append(traffic.transfer_on_name)
                        .append(" \u301c ").append(traffic.transfer_off_name)
                        .append(" time: ").append((int) traffic.time).append("分");
            }
            DebugLog.info("totalnavi", sb.toString());
        }
    }

    /**
     * ログ出力（デバッグ用）
     */
    public void logData() {
        try {
            /*エラー状態になっている場合そこでログ出力して終了する*/
            String errStr = this.getErrorMessage();
            // A non-empty error message is logged alone and the summary lists are skipped. A null
            // or empty message means no error.
            if (errStr != null && !errStr.equals("")) {
                Log.e("totalnavi", "Summary ErrorMessage:" + errStr);
                return;
            }

            // Logs four of the lists, in the order transit, walk, car, taxi.
            logSummaries("transit", transitRouteSummaries); 
            logSummaries("walk", walkRouteSummaries); 
            logSummaries("car", carRouteSummaries);
            logSummaries("taxi", taxiRouteSummaries);
        } catch (Exception e) {
            DebugLog.error(e);
        }
    }

    /**
     * すべての経路のサマリーを設定
     * @param all すべての経路のサマリー
     */
    public void setAllSummaries(ArrayList<NKSummaryData> all) { allSummaries = all; }


    /**
     * 最安値カロリーなどの色付け
     * @param bestSummaryCategory int RouteType
     */
    public void setBestSummaryCategory(int bestSummaryCategory) { this.bestSummaryCategory = bestSummaryCategory;}

    /**
     * 自転車のサマリーを設定
     * @param bicycle 自転車のサマリー
     */
    public void setBicycleRouteSummaries(ArrayList<NKSummaryData> bicycle) { bicycleRouteSummaries = bicycle; }
    /**
     * カーナビのサマリーを設定
     * @param car カーナビのサマリー
     */
    public void setCarRouteSummaries(ArrayList<NKSummaryData> car) { carRouteSummaries = car; }
    /**
     * 乗換経路の代替経路として、カーナビ経路もない原因を設定
     * @param causeNoTaxi 乗換経路の代替経路として、カーナビ経路もない原因
     */
    public void setCauseNoTaxiData(CauseNoTaxiData causeNoTaxi) { this.causeNoTaxiData = causeNoTaxi; }
    /**
     * フライトルートのサマリーを設定
     * @param flight フライトルートのサマリー
     */
    public void setFlightRouteSummaries(ArrayList<NKSummaryData> flight) { flightRouteSummaries = flight; }
    /**
     * サマリーの作成日時を設定
     * @param datetime サマリーの作成日時
     */
    public void setSummaryOfDatetime(Date datetime) { summaryOfDatetime = datetime; }
    /**
     * true:出発指定
     * @param flag true:出発指定
     */
    public void setSummaryOfTargetOutgoing(boolean flag) { summaryOfTargetOutgoing = flag; }
    /**
     * 徒歩のみのサマリーを設定
     * @param walk 徒歩のみのサマリー
     */
    public void setWalkRouteSummaries(ArrayList<NKSummaryData> walk) { walkRouteSummaries = walk; }
    /**
     * 乗換案内のサマリーを設定
     * @param transit 乗換案内のサマリー
     */
    public void setTransitRouteSummaries(ArrayList<NKSummaryData> transit) { transitRouteSummaries = transit; }

    /**
     * Lists a count and then each summary's routing query for three of the lists. Entries are
     * separated by newlines.
     */
    @Override
    public String toString(){
        StringBuilder sb = new StringBuilder();
        sb.append("Walk: ").append(transitRouteSummaries.size()).append("件\n");
        for(NKSummaryData summary : transitRouteSummaries) {
            sb.append(summary.getQueryOfRouting()).append("\n");
        }
        sb.append("Car : ").append(carRouteSummaries.size()).append("件\n");
        for(NKSummaryData summary : carRouteSummaries) {
            sb.append(summary.getQueryOfRouting()).append("\n");
        }
        sb.append("Bicycle : ").append(bicycleRouteSummaries.size()).append("件\n");
        for(NKSummaryData summary : bicycleRouteSummaries) {
            sb.append(summary.getQueryOfRouting()).append("\n");
        }
        return sb.toString();
    }
    
    
    @Override
    public NKSummarySearchResult clone() {
        try {
            // super.clone shares every list with the original. Each list is then replaced by a
            // fresh copy, so adding or removing summaries in one result leaves the other
            // unchanged. The NKSummaryData objects and searchParameters are still shared.
            NKSummarySearchResult result = (NKSummarySearchResult) super.clone();
            result.allSummaries = copyList(allSummaries);
            result.transitRouteSummaries = copyList(transitRouteSummaries);
            result.walkRouteSummaries = copyList(walkRouteSummaries);
            result.carRouteSummaries = copyList(carRouteSummaries);
            result.bicycleRouteSummaries = copyList(bicycleRouteSummaries);
            result.flightRouteSummaries = copyList(flightRouteSummaries);
            result.taxiRouteSummaries = copyList(taxiRouteSummaries);
            return result;
        } catch (Exception e) {
            DebugLog.error(e);
            return null;
        }
    }

    /**
     * A list set to null through a setter stays null. Otherwise a new ArrayList holds the same
     * element references in the same order.
     */
    private static ArrayList<NKSummaryData> copyList(ArrayList<NKSummaryData> list) {
        return list == null ? null : new ArrayList<NKSummaryData>(list);
    }
}
