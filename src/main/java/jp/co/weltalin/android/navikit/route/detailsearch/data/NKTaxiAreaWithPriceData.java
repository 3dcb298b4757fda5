/*
 * Holds one taxi fare and route result as a mutable Serializable bean that a caller fills through
 * the setters and reads back through the getters. Beside the raw values it builds display strings
 * for the fare range, the distance in kilometres and a per-person split in yen. A fare of zero on
 * either end means no price, so the price strings come back empty instead of showing 0.
 * isStatusSuccess checks the status string against the success constant.
 */
package jp.co.weltalin.android.navikit.route.detailsearch.data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class NKTaxiAreaWithPriceData implements Serializable {
    public static final String RESULT_STATUS_SUCCESS = "success";
    /**
     * Counterpart of the success value; in the code shown, only the success constant is ever
     * compared.
     */
    public static final String RESULT_STATUS_FAILUR = "failure";

    private static final long serialVersionUID = 1L;

    // intentタクシー結果
    private String status;
    private String errorCode;
    private String errorMassage;

    // intent渡す情報
    private String sessionToken;
    /**
     * Position in companyList that is selected; it is stored and returned as given, with no bounds
     * check against the list.
     */
    private int companySelectIndex;
    private int minFare;
    private int maxFare;
    private double totalTimeMinute;
    private double historyMinutes;
    private double nearestTime;
    private double distance;
    private String startName;
    private String goalName;
    private String startAddress;
    private String goalAddress;
    private double startLat;
    private double startLon;
    private double goalLat;
    private double goalLon;

    /**
     * Stays null until setCompanyList is called; getCompanyList hands back this same list object.
     */
    private ArrayList<NKTaxiCompanyData> companyList;

    /**
     * Comparing constant-first means a null or unset status gives false rather than a
     * NullPointerException.
     */
    public boolean isStatusSuccess() {
        return RESULT_STATUS_SUCCESS.equals(status);
    }

    public ArrayList<NKTaxiCompanyData> getCompanyList() {
        return companyList;
    }

    public int getCompanySelectIndex() {
        return companySelectIndex;
    }

    public String getDisplayMaxFare() {
        // A max fare of 0 yields an empty string; otherwise the default-locale number format adds
        // digit grouping, so 12345 becomes "12,345円" in a locale that groups with commas.
        if (0 == getMaxFare()) {
            return "";
        }
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        return numberFormat.format(getMaxFare()) + "円";
    }

    public double getDistance() {
        return distance;
    }

    /**
     * 目的地までの距離を表示用にフォーマットして返す
     * @return フォーマット後の距離文字列
     */
    public String getDistanceForDisplay() {
        // フォーマットする
        String stringDistance = new DecimalFormat("##0.0").format(getDistance() * 0.001);
        // 括弧付きに変換
        stringDistance = "(" + stringDistance + "km)";
        // Distance is held in metres: 1234.0 is scaled to 1.234, formatted with one decimal as
        // "1.2" and wrapped as "(1.2km)".
        return stringDistance;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMassage() {
        return errorMassage;
    }

    public String getGoalAddress() {
        return goalAddress;
    }

    public double getGoalLat() {
        return goalLat;
    }

    public double getGoalLon() {
        return goalLon;
    }

    public String getGoalName() {
        return goalName;
    }

    /**
     * The primitive field is boxed into a Double, so the result is never null; if never set it
     * reads 0.0.
     */
    public Double getHistoryMinutes() {
        return historyMinutes;
    }

    public int getMaxFare() {
        return maxFare;
    }

    public int getMinFare() {
        return minFare;
    }

    public Double getNearestTime() {
        return nearestTime;
    }

    /**
     * 価格を表示用にフォーマットして返す
     * @return 表示用の価格文字列
     */
    public String getPriceForDisplay() {
        // Both ends must be non-zero, otherwise the result is empty. Example: min 2000 and max
        // 2500 give "約2,000円〜2,500円", while min 2000 and max 2000 give "約2,000円" with no range
        // mark.
        if (0 == getMinFare() || 0 == getMaxFare()) {
            return "";
        }
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        // 価格が同じ場合はチルダなし
        if (getMinFare() == getMaxFare()) {
            return "約" + numberFormat.format(getMinFare()) + "円";
        }
        return "約" + numberFormat.format(getMinFare()) + "円〜" + numberFormat.format(getMaxFare()) + "円";
    }

    public String getSessionToken() {
        return sessionToken;
    }

    /**
     * 割り勘時の価格表示を返す
     * @return 割り勘時の価格表示文字列
     */
    public String getSplitPriceForDisplay() {
        if (0 == getMinFare() || 0 == getMaxFare()) {
            return "";
        }
        // 最低料金と最高料金の平均を求める
        double averageFare = (double) (getMinFare() + getMaxFare()) / 2;
        // Both ends must be non-zero, as in the range string. The mean of min and max is divided
        // per person, then cut down to tens by setScale(-1, ROUND_DOWN). Example: 2000 and 2500
        // give a mean of 2250. 2250/2 = 1125 becomes 1120, and 2250/3 = 750 stays 750, so the text
        // is "(2人:1,120円 / 3人:750円)".
        BigDecimal twoSplitPrice = new BigDecimal(averageFare / 2).setScale(-1, BigDecimal.ROUND_DOWN);
        BigDecimal threeSplitPrice = new BigDecimal(averageFare / 3).setScale(-1, BigDecimal.ROUND_DOWN);
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        return "(2人:" + numberFormat.format(twoSplitPrice.intValue()) + "円 / 3人:" + numberFormat.format(threeSplitPrice.intValue()) + "円)";
    }

    public String getStartAddress() {
        return startAddress;
    }

    public double getStartLat() {
        return startLat;
    }

    public double getStartLon() {
        return startLon;
    }

    public String getStartName() {
        return startName;
    }

    public String getStatus() {
        return status;
    }

    public double getTotalTimeMinute() {
        return totalTimeMinute;
    }

    public void setCompanyList(ArrayList<NKTaxiCompanyData> companyList) {
        this.companyList = companyList;
    }

    public void setCompanySelectIndex(int companySelectIndex) {
        this.companySelectIndex = companySelectIndex;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMassage(String errorMassage) {
        this.errorMassage = errorMassage;
    }

    public void setGoalAddress(String goalAddress) {
        this.goalAddress = goalAddress;
    }

    public void setGoalLat(double goalLat) {
        this.goalLat = goalLat;
    }

    public void setGoalLon(double goalLon) {
        this.goalLon = goalLon;
    }

    public void setGoalName(String goalName) {
        this.goalName = goalName;
    }

    public void setHistoryMinutes(double historyMinutes) {
        this.historyMinutes = historyMinutes;
    }

    public void setMaxFare(int maxFare) {
        this.maxFare = maxFare;
    }

    public void setMinFare(int minFare) {
        this.minFare = minFare;
    }

    public void setNearestTime(double nearestTime) {
        this.nearestTime = nearestTime;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public void setStartLat(double startLat) {
        this.startLat = startLat;
    }

    public void setStartLon(double startLon) {
        this.startLon = startLon;
    }

    public void setStartName(String startName) {
        this.startName = startName;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTotalTimeMinute(double totalTimeMinute) {
        this.totalTimeMinute = totalTimeMinute;
    }

}
