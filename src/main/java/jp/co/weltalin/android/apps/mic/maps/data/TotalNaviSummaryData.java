/*
 * Carries the result of a combined route search as serializable data: the search time and
 * direction, plus lists of route summaries for walking, walk-only, car and taxi routes. Results
 * are added one at a time through the add methods, while an error code and message, and a cause
 * for a missing taxi route, report failures. Each Summary describes one route's times, distances,
 * price and traffic segments. Each SummaryOfTraffic turns a nine-digit RGB string into a color int
 * when it is constructed.
 */
package jp.co.weltalin.android.apps.mic.maps.data;

import android.graphics.Color;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class TotalNaviSummaryData implements Serializable{
	private static final long serialVersionUID = 1L;
	private Date summaryOfDatetime = null;
	/**
	 * Stays true unless the constructor receives a flag other than "1".
	 */
	private boolean summaryOfTargetOutgoing = true;
	
	private ArrayList<Summary> walkRouteSummaries = new ArrayList<Summary>();
	private ArrayList<Summary> onlywalkRouteSummaries = new ArrayList<Summary>();	// 徒歩のみの経路
	private ArrayList<Summary> carRouteSummaries = new ArrayList<Summary>();		// 車経路
	private ArrayList<Summary> taxiRouteSummaries = new ArrayList<Summary>();		// タクシー経路
	
	// タクシー経路がない原因
	private CauseNoTaxiData causeNoTaxiData = CauseNoTaxiData.NO_ROUTE;
	
	private String errorMessage;
	/**
	 * Zero means success; hasError treats any other value as an error.
	 */
	private int errorCode = 0;												// エラーコード
	
	public TotalNaviSummaryData(String datetime, String target_outgoing){
		// The pattern has no locale or time zone, so the platform defaults are used.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
		try {
			this.summaryOfDatetime = format.parse(datetime);
		} catch (ParseException e) {
			// Unparsable text falls back to the current time instead of failing construction.
			this.summaryOfDatetime = new Date();
		}
		
		// target_outgoing must not be null; "1" gives true and any other value, such as "0", gives
		// false.
		this.summaryOfTargetOutgoing = target_outgoing.equals("1") ? true : false;
	}
	
	public Date getSummaryOfDatetime() {
		return summaryOfDatetime;
	}
	public boolean getSummaryOfTargetOutgoing(){
		return summaryOfTargetOutgoing;
	}
	public ArrayList<Summary> getWalkRouteSummaries() {
		// Returns the live list, so a caller's changes to it affect this object.
		return walkRouteSummaries;
	}
	public void addWalkRouteSummary(Summary summary) {
		walkRouteSummaries.add(summary);
	}
	
	public ArrayList<Summary> getOnlyWalkRouteSummaries() {
		return onlywalkRouteSummaries;
	}
	public void addOnlyWalkRouteSummary(Summary summary) {
		this.onlywalkRouteSummaries.add(summary);
	}
	
	public ArrayList<Summary> getCarRouteSummaries() {
		return carRouteSummaries;
	}
	public void addCarRouteSummary(Summary summary) {
		this.carRouteSummaries.add(summary);
	}
	
	public ArrayList<Summary> getTaxiRouteSummaries() {
		return taxiRouteSummaries;
	}
	public void addTaxiRouteSummary(Summary summary) {
			this.taxiRouteSummaries.add(summary);
	}
	
	public void setErrorCode(int code) {
		this.errorCode = code;
	}
	public int getErrorCode() {
		return this.errorCode;
	}
	public boolean hasError() {
		return (errorCode != 0);
	}
	
	public String getErrorMessage() {
		return errorMessage;
	}
	public void setErrorMessage(String messages){
		this.errorMessage = messages;
	}
	
	@Override
	public String toString() {
		// Lists only the walk and car routes, each with a count header followed by one query
		// string per line; a null query prints as "null".
		StringBuffer builder = new StringBuffer();
		builder.append("Walk: " + walkRouteSummaries.size() + "件\n");
		Iterator<Summary> i = walkRouteSummaries.iterator();
        while (i.hasNext()) {
            Summary summary = i.next();
            builder.append(summary.getQueryOfRouting() + "\n");
        }
        builder.append("Car : " + carRouteSummaries.size() + "件\n");
		i = carRouteSummaries.iterator();
        while (i.hasNext()) {
            Summary summary = i.next();
            builder.append(summary.getQueryOfRouting() + "\n");
        }
		
		return builder.toString();
	}
	
	public void setCauseNoTaxiData(CauseNoTaxiData data) {
		this.causeNoTaxiData = data;
	}
	
	public CauseNoTaxiData getCauseNoTaxiData() {
		return this.causeNoTaxiData;
	}
	
	// タクシー経路がない原因
	public enum CauseNoTaxiData {
		NO_ROUTE,		// 経路がない
		API_ERROR,		// APIエラーが発生した場合
		LONG_DISTANCE	// 長距離
	}
	
	/**
	 * One route's figures, all held as plain values that default to zero or null until the setters
	 * fill them.
	 */
	public static class Summary implements Serializable {
		private static final long serialVersionUID = 1L;
		private int category;
		private double totalTimeMinute = 0;
		private double timeMinuteOfWalk = 0;
		private double timeMinuteOfDrive = 0;
		private double timeMinuteOfBoard = 0;
		private double timeMinuteOfOther = 0;
		private double totalDistanceMeter = 0;
		private double distanceOfWalk = 0;
		private int trafficBit = 0;
		private int transferCount = 0;
		private String description = null;
		/**
		 * Segments are kept in the order they are added.
		 */
		private ArrayList<SummaryOfTraffic> summaryOfTraffics = new ArrayList<SummaryOfTraffic>();
		private int totalPriceYen = 0;
		private long arrivalDatetime = 0;
		private long departureDatetime = 0;
		private String queryOfRouting = null;
		private TaxiAreaWithPriceData taxiSummary;									// タクシーの概要
		
		public double getTotalTimeMinute() {
			return totalTimeMinute;
		}
		public void setTotalTimeMinute(double totalTime) {
			this.totalTimeMinute = totalTime;
		}
		public double getTimeMinuteOfWalk() {
			return timeMinuteOfWalk;
		}
		public void setTimeMinuteOfWalk(double timeMinuteOfWalk) {
			this.timeMinuteOfWalk = timeMinuteOfWalk;
		}
		public double getTimeMinuteOfDrive() {
			return timeMinuteOfDrive;
		}
		public void setTimeMinuteOfDrive(double timeMinuteOfDrive) {
			this.timeMinuteOfDrive = timeMinuteOfDrive;
		}
		public double getTimeMinuteOfBoard() {
			return timeMinuteOfBoard;
		}
		public void setTimeMinuteOfBoard(double timeMinuteOfBoard) {
			this.timeMinuteOfBoard = timeMinuteOfBoard;
		}
		public double getTimeMinuteOfOther() {
			return timeMinuteOfOther;
		}
		public void setTimeMinuteOfOther(double timeMinuteOfOther) {
			this.timeMinuteOfOther = timeMinuteOfOther;
		}
		public double getTotalDistanceMeter() {
			return totalDistanceMeter;
		}
		public void setTotalDistanceMeter(double totalDistanceMeter) {
			this.totalDistanceMeter = totalDistanceMeter;
		}
		public double getDistanceOfWalk() {
			return distanceOfWalk;
		}
		public void setDistanceOfWalk(double distanceOfWalk) {
			this.distanceOfWalk = distanceOfWalk;
		}
		public int getTransferCount() {
			return transferCount;
		}
		public void setTransferCount(int transferCount) {
			this.transferCount = transferCount;
		}
		public void setTrafficBit(int trafficBit) {
			this.trafficBit = trafficBit;
		}
		public int getTrafficBit() {
			return trafficBit;
		}
		public String getDescription() {
			return description;
		}
		public void setDescription(String description) {
			this.description = description;
		}
		public void addSummaryOfTraffic(SummaryOfTraffic traffic) {
			summaryOfTraffics.add(traffic);
		}
		public ArrayList<SummaryOfTraffic> getSummaryOfTraffics() {
			return summaryOfTraffics;
		}
		public int getTotalPriceYen() {
			return totalPriceYen;
		}
		public void setTotalPriceYen(int totalPrice) {
			this.totalPriceYen = totalPrice;
		}
		public long getArrivalDatetime() {
			return arrivalDatetime;
		}
		public void setArrivalDatetime(long arrivalDatetime) {
			this.arrivalDatetime = arrivalDatetime;
		}
		public long getDepartureDatetime() {
			return departureDatetime;
		}
		public void setDepartureDatetime(long departureDatetime) {
			this.departureDatetime = departureDatetime;
		}
		public String getQueryOfRouting(){
			return queryOfRouting;
		}
		public void setQueryOfRouting(String queryOfRouting) {
			this.queryOfRouting = queryOfRouting;
		}
		public int getCategory() {
			return category;
		}
		public void setCategory(int category){
			this.category = category;
		}
		public void setTaxiSummary(TaxiAreaWithPriceData taxi){
			taxiSummary = taxi;
		}
		public TaxiAreaWithPriceData getTaxiSummary(){
			return taxiSummary;
		}
		
	}
	
	/**
	 * One segment of a route whose display color is fixed at construction, since rgbOfString has
	 * no setter.
	 */
	public static class SummaryOfTraffic implements Serializable {
		private static final long serialVersionUID = 1L;
		private int trafficBit = 0;
		private String rgbOfString;			// RGB色情報（各3桁）
		private int color = 0;				// rgbOfString から求めた色
		
		/**
		 * rgb needs at least nine characters, three digits each for red, green and blue; shorter
		 * or non-numeric text makes this constructor throw.
		 */
		public SummaryOfTraffic(int trafficBit, String rgb) {
			this.trafficBit = trafficBit;
			this.rgbOfString = rgb;
			parseColor();
		}
		public int getTrafficBit() {
			return trafficBit;
		}
		public void setTrafficBit(int trafficBit) {
			this.trafficBit = trafficBit;
		}
		private void parseColor() {
			// Example: "255128000" is read as 255, 128 and 0 and gives an orange color; each part
			// is expected to be in the range 0 to 255.
			color = Color.rgb(
					Integer.valueOf(rgbOfString.substring(0, 3))
					, Integer.valueOf(rgbOfString.substring(3, 6))
					, Integer.valueOf(rgbOfString.substring(6, 9)));
		}
		public int getColor() {
			return color;
		}
	}
}
