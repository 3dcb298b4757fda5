/*
 * Holds a taxi fare and route result: status and error details, fare range, company list and
 * selection, travel time, distance, start and goal points, and a session token. Besides accessors,
 * it formats fares as yen strings with locale digit grouping, splits the average fare between two
 * or three riders, and converts the distance to kilometres for display.
 */
package jp.co.weltalin.android.apps.mic.maps.data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * タクシーエリア情報、料金情報を格納するクラス
 *
 *
 */
public class TaxiAreaWithPriceData implements Serializable{

	private static final long serialVersionUID = 1L;

	public static final String RESULT_STATUS_SUCCESS = "success";
	public static final String RESULT_STATUS_FAILUR = "failure";


	private String status;

	private String errorMassage;

	private String errorCode;

	private int minFare;

	private int maxFare;

	private int companySelectIndex;

	private ArrayList<TaxiCompanyData> companyList;

	private double totalTimeMinute;

	private double distance;

	private String startAddress;

	private String startName;

	private double startLat;

	private double startLon;

	private String goalAddress;

	private String goalName;

	private double goalLat;

	private double goalLon;

	private double historyMinutes;

	private double nearestTime;
	
	private String sessionToken;

	public void setStatus(String arg){
		status = arg;
	}
	public String getStatus(){
		return status;
	}

	/**
	 * True only when status is exactly "success"; null or any other value gives false.
	 */
	public boolean isStatusSuccess(){
		if(RESULT_STATUS_SUCCESS.equals(status)){
			return true;
		}
		else{
			return false;
		}
	}

	public void setErrorMassage(String arg){
		errorMassage = arg;
	}
	public String getErrorMassage(){
		return errorMassage;
	}

	public void setErrorCode(String arg){
		errorCode = arg;
	}
	public String getErrorCode(){
		return errorCode;
	}

	public void setMinFare(int arg){
		minFare = arg;
	}
	public int getMinFare(){
		return minFare;
	}

	/**
	 * Zero means no fare and gives an empty string; otherwise 2000, for example, becomes "2,000円"
	 * in a locale that groups digits with commas.
	 */
	public String getDisplayMaxFare(){
		if(getMaxFare() == 0){
			return "";
		}
		else{
			return NumberFormat.getNumberInstance().format(getMaxFare()) + "円";
		}
	}

	public void setMaxFare(int arg){
		maxFare = arg;
	}
	public int getMaxFare(){
		return maxFare;
	}

	/**
	 * Either fare being zero gives an empty string; equal fares give one amount, otherwise a
	 * range: min 1500 and max 2000 give "約1,500円〜2,000円" in a comma-grouping locale.
	 */
	public String getPriceForDisplay(){

		String area = "";

		if ((getMinFare() == 0) || (getMaxFare() == 0))
		{
			area = "";
		}
		else
		{
			NumberFormat nf = NumberFormat.getNumberInstance();
			if( getMinFare() == getMaxFare() ){
				area = "約" + nf.format(getMinFare()) + "円";
			}
			else{
				area = "約" + nf.format(getMinFare()) + "円〜" + nf.format(getMaxFare()) + "円";
			}
		}

		return area;
	}

	// タクシー料金均等割
	public String getSplitPriceForDisplay(){

		// Takes the midpoint of min and max, divides it by 2 and 3, and truncates each share to
		// tens: min 1500 and max 2000 give 1750, then 875 becomes 870 and 583.33 becomes 580,
		// shown as "(2人:870円 / 3人:580円)". Either fare being zero gives an empty string.
		String ret = "";
		double dblAverage = 0.0; 
		BigDecimal price2In3 = null;
		BigDecimal price3In3 = null;

		if( (getMinFare() == 0) || (getMaxFare() == 0) ){
			ret = "";
		}
		else{
		    dblAverage = (getMinFare() + getMaxFare()) / 2.0;
			// A scale of -1 truncates to a multiple of ten, and ROUND_DOWN moves toward zero, so a
			// share is never rounded up.
			price2In3 = (new BigDecimal(dblAverage / 2.0)).setScale(-1, BigDecimal.ROUND_DOWN);
			price3In3 = (new BigDecimal(dblAverage / 3.0)).setScale(-1, BigDecimal.ROUND_DOWN);

			NumberFormat nf = NumberFormat.getNumberInstance();
			
			ret = "(2人:" + nf.format( price2In3.intValue()) + "円 / 3人:" + nf.format(price3In3.intValue()) + "円)";
		}
		return ret;
	}

	public void setCompanySelectIndex(int arg){
		companySelectIndex = arg;
	}
	public int getCompanySelectIndex(){
		return companySelectIndex;
	}

	public void setCompanyList(ArrayList<TaxiCompanyData> arg){
		companyList = arg;
	}
	public ArrayList<TaxiCompanyData> getCompanyList(){
		return companyList;
	}

	public void setTotalTimeMinute(double arg){
		totalTimeMinute = arg;
	}
	public double getTotalTimeMinute(){
		return totalTimeMinute;
	}

	public void setDistance(double arg){
		distance = arg;
	}
	public double getDistance(){
		return distance;
	}

	public String getDistanceForDisplay(){

		// Treats distance as metres: 12345 becomes 12.345 and prints "(12.3km)"; the pattern
		// always keeps one decimal, so 0 prints "(0.0km)".
		DecimalFormat f = new DecimalFormat("##0.0");
		double inDistance = distance * 0.001;
		return "(" +f.format(inDistance) + "km)";
	}

	public void setStartAddress(String arg){
		startAddress = arg;
	}
	public String getStartAddress(){
		return startAddress;
	}

	public void setStartName(String arg){
		startName = arg;
	}
	public String getStartName(){
		return startName;
	}

	public void setStartLat(double arg){
		startLat = arg;
	}
	public double getStartLat(){
		return startLat;
	}

	public void setStartLon(double arg){
		startLon = arg;
	}
	public double getStartLon(){
		return startLon;
	}

	public void setGoalAddress(String arg){
		goalAddress = arg;
	}
	public String getGoalAddress(){
		return goalAddress;
	}

	public void setGoalName(String arg){
		goalName = arg;
	}
	public String getGoalName(){
		return goalName;
	}

	public void setGoalLat(double arg){
		goalLat = arg;
	}
	public double getGoalLat(){
		return goalLat;
	}

	public void setGoalLon(double arg){
		goalLon = arg;
	}
	public double getGoalLon(){
		return goalLon;
	}

	public void setHistoryMinutes(double arg){
		historyMinutes = arg;
	}
	/**
	 * Returns the primitive field boxed as a Double, so the result is never null.
	 */
	public Double getHistoryMinutes(){
		return historyMinutes;
	}

	public void setNearestTime(double arg){
		nearestTime = arg;
	}
	public Double getNearestTime(){
		return nearestTime;
	}
	
	public void setSessionToken(String arg){
		sessionToken = arg;
	}
	public String getSessionToken(){
		return sessionToken;
	}
}
