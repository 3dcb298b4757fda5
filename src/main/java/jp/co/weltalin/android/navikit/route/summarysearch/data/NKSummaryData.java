/*
 * Holds one route summary from a route search: the route, its time split into walking, driving,
 * boarding and other, distances, prices, timestamps and an ordered list of NKSummaryOfTraffic
 * legs. A builder fills it through the setters and addSummaryOfTraffic, and readers then use the
 * getters, the bit predicates, maxCongestionLevel and logSummaries. The predicates read two bit
 * fields, sortBit and trafficBit, and isFast also reads dateType, so setDateType has to run before
 * isFast is called. The two copy methods differ in whether the leg list is shared.
 */
package jp.co.weltalin.android.navikit.route.summarysearch.data;

import app.navigation.route.RouteTypeText;

import java.io.Serializable;
import java.util.ArrayList;

import jp.co.weltalin.android.navikit.core.DebugLog;
import jp.co.weltalin.android.navikit.proto.TotalNaviResponse;
import jp.co.weltalin.android.navikit.route.detailsearch.data.NKRouteData;
import jp.co.weltalin.android.navikit.route.detailsearch.data.NKTaxiAreaWithPriceData;

public class NKSummaryData implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    private NKRouteData routeData;
    private int category;
    private int sourceCondition;
    /**
     * Selects which sortBit flag isFast tests; it starts null, and isFast calls equals on it, so
     * it must be set before isFast runs.
     */
    private String dateType;

    /**
     * Times are in minutes and distances in meters, all zero until a setter runs; nothing here
     * checks that the four parts add up to totalTimeMinute.
     */
    private double totalTimeMinute = 0;
    private double timeMinuteOfWalk = 0;
    private double timeMinuteOfDrive = 0;
    private double timeMinuteOfBoard = 0;
    private double timeMinuteOfOther = 0;

    private double totalDistanceMeter = 0;
    private double distanceOfWalk = 0;

    private int trafficBit = 0;

    private TotalNaviResponse.Result.Route.CarPrice carPrice;
    private NKTaxiAreaWithPriceData taxiSummary;
    private String description = null;
    private long arrivalDatetime = 0; 
    private long departureDatetime = 0;
    private String queryOfRouting = null;
    /**
     * Starts at -2 and keeps that value until setCarbonDioxide is called.
     */
    private int carbonDioxide = -2;

    /**
     * Bit set read by the predicates: 1 for isEase, 2 for isCheap, 4 or 8 for isFast depending on
     * dateType, and 0x10 for isShortWalk. Several bits can be set at once, so one summary can
     * satisfy several predicates.
     */
    private int sortBit = 0;

    /**
     * Legs in insertion order; addSummaryOfTraffic appends without checking for null or
     * duplicates, and the getter returns this same list, so callers that modify it change this
     * summary.
     */
    private ArrayList<NKSummaryOfTraffic> summaryOfTraffics = new ArrayList<NKSummaryOfTraffic>();

    public void addSummaryOfTraffic(NKSummaryOfTraffic trafficData) {
        this.summaryOfTraffics.add(trafficData);
    }

    /**
     * Shallow copy with a new ArrayList holding the same leg objects: adding or removing legs on
     * the copy leaves the original's list alone, but edits to a leg are seen by both. routeData,
     * carPrice and taxiSummary stay shared. If cloning throws, the error is logged and null is
     * returned.
     */
    public NKSummaryData cloneForReroute() {
        try {
            final NKSummaryData copy = (NKSummaryData) super.clone();
            copy.summaryOfTraffics = new ArrayList<NKSummaryOfTraffic>(summaryOfTraffics); // Don't deep copy
            return copy;
        } catch (Exception e) {
            DebugLog.error(e);
        }
        return null;
    }

    public long getArrivalDatetime() {
        return arrivalDatetime;
    }

    public TotalNaviResponse.Result.Route.CarPrice getCarPrice() {
        return carPrice;
    }

    public int getCarbonDioxide() {
        return carbonDioxide;
    }

    public int getCategory() {
        return category;
    }

    public long getDepartureDatetime() {
        return departureDatetime;
    }

    public String getDescription() {
        return description;
    }

    public double getDistanceOfWalk() {
        return distanceOfWalk;
    }

    public String getQueryOfRouting() {
        return queryOfRouting;
    }

    public NKRouteData getRouteData() {
        return routeData;
    }

    public int getSortBit() {
        return sortBit;
    }
    
    public int getSourceCondition() {
        return sourceCondition;
    }

    public ArrayList<NKSummaryOfTraffic> getSummaryOfTraffics() {
        return summaryOfTraffics;
    }

    public NKTaxiAreaWithPriceData getTaxiSummary() {
        return taxiSummary;
    }

    public double getTimeMinuteOfBoard() {
        return timeMinuteOfBoard;
    }

    public double getTimeMinuteOfDrive() {
        return timeMinuteOfDrive;
    }

    public double getTimeMinuteOfOther() {
        return timeMinuteOfOther;
    }

    public double getTimeMinuteOfWalk() {
        return timeMinuteOfWalk;
    }

    public double getTotalDistanceMeter() {
        return totalDistanceMeter;
    }

    public double getTotalTimeMinute() {
        return totalTimeMinute;
    }

    public int getTrafficBit() {
        return trafficBit;
    }

    /**
     * 簡単の意味のsortBitを持っているかチェックする.
     * @return 簡単のsortBitだったらtrue, そうじゃなければfalse
     */
    public boolean isEase() {
        return (sortBit & 1) == 1;
    }

    /**
     * 安いの意味のsortBitを持っているかチェックする.
     * @return 安いのsortBitの場合true, そうじゃなければfalse
     */
    public boolean isCheap() {
        return (sortBit & 2) == 2;
    }

    /**
     * 速いの意味のsortBitを持っているかチェックする. dateTypeが2もしくは4の場合だけは
     * 8のビットを速いのsortBitとする.
     * @return 速いのsortBitの場合true, そうじゃなければfalse
     */
    public boolean isFast() {
        // For example, with sortBit 12 (8+4) and dateType "2", bit 8 is tested and the result is
        // true. With sortBit 4 and dateType "4" the result is false, while with dateType "1" bit 4
        // is tested and the result is true.
        if(dateType.equals("2") || dateType.equals("4")){
            return (sortBit & 8) == 8;
        }
        return ((sortBit & 4) == 4);
    }

    /**
     * 歩くの意味のsortBitを持っているかチェックする.
     * @return 歩くのsortBitの場合true, そうじゃなければfalse
     */
    public boolean isShortWalk() {
        return (sortBit & 0x10) == 0x10;
    }
    /**
     * Tests bit 0x800 of trafficBit, a field separate from sortBit.
     */
    public boolean isTollway() {
        return (trafficBit & 0x800) == 0x800;
    }

    /**
     * Writes the totals as one log line, then one line per leg with its index, type text from
     * trafficBit, color, boarding and alighting names and time.
     */
    public void logSummaries(String label) {
    	ArrayList<NKSummaryOfTraffic> trainsList = this.getSummaryOfTraffics();
    	
    	DebugLog.info("totalnavi", label + " time total: " + this.getTotalTimeMinute() + "分" +
    			" time walk: " + this.getTimeMinuteOfWalk() + "分"   +
    			" time drive: " + this.getTimeMinuteOfDrive() + "分" +
    			" time board: " + this.getTimeMinuteOfBoard() + "分" +
    			" time other: " + this.getTimeMinuteOfOther() + "分" +
    			" traffic.size:" + trainsList.size());

    	for (int j = 0; j < trainsList.size(); j++) {
    		NKSummaryOfTraffic traffic = trainsList.get(j);
    		StringBuilder sb = new StringBuilder();
    		sb.append("\t j:").append(j);
    		sb.append(" traffic:").append(RouteTypeText.describeType(traffic.getTrafficBit()));
    		sb.append(" color:").append(traffic.getColor());
    		sb.append(" ride: ").append(traffic.transfer_on_name);
    		sb.append(" \u301c ").append(traffic.transfer_off_name);
    		// The cast truncates, so a leg of 12.7 minutes logs as 12分.
    		sb.append(" time: ").append((int) traffic.time).append("分");
    		DebugLog.info("totalnavi:", label + sb.toString());
    	}
    }

	/**
	 * SummaryOfTrafficの中の最高の混雑度を返す。該当がなければ-1を返す。
	 */
	public int maxCongestionLevel() {
		// Starts at -1, so an empty list yields -1 and legs still at their default of -1 never
		// raise it; for leg levels -1, 3 and 1 the loop returns 3.
		int result = -1;
		for (NKSummaryOfTraffic ot : this.summaryOfTraffics) {
			if (ot.max_congestion_level > result) {
				result = ot.max_congestion_level;
			}
		}
		return result;
	}

    public void setArrivalDatetime(long arrivalDatetime) {
        this.arrivalDatetime = arrivalDatetime;
    }
    public void setCarPrice(TotalNaviResponse.Result.Route.CarPrice carPrice) {
        this.carPrice = carPrice;
    }
    public void setCarbonDioxide(int carbonDioxide) {
        this.carbonDioxide = carbonDioxide;
    }
    public void setCategory(int category) {
        this.category = category;
    }
    public void setDateType(String dateType) {
        this.dateType = dateType;
    }
    public void setDepartureDatetime(long departureDatetime) {
        this.departureDatetime = departureDatetime;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public void setDistanceOfWalk(double distanceOfWalk) {
        this.distanceOfWalk = distanceOfWalk;
    }
    public void setQueryOfRouting(String queryOfRouting) {
        this.queryOfRouting = queryOfRouting;
    }
    public void setRouteData(NKRouteData routeData) {
        this.routeData = routeData;
    }
    public void setSortBit(int sortBit) {
        this.sortBit = sortBit;
    }
    public void setSourceCondition(int sourceCondition) {
        this.sourceCondition = sourceCondition;
    }
    public void setTaxiSummary(NKTaxiAreaWithPriceData taxiSummary) {
        this.taxiSummary = taxiSummary;
    }
    public void setTimeMinuteOfBoard(double timeMinuteOfBoard) {
        this.timeMinuteOfBoard = timeMinuteOfBoard;
    }
    public void setTimeMinuteOfDrive(double timeMinuteOfDrive) {
        this.timeMinuteOfDrive = timeMinuteOfDrive;
    }
    public void setTimeMinuteOfOther(double timeMinuteOfOther) {
        this.timeMinuteOfOther = timeMinuteOfOther;
    }
    public void setTimeMinuteOfWalk(double timeMinuteOfWalk) {
        this.timeMinuteOfWalk = timeMinuteOfWalk;
    }
    public void setTotalDistanceMeter(double totalDistanceMeter) {
        this.totalDistanceMeter = totalDistanceMeter;
    }
    public void setTotalTimeMinute(double totalTimeMinute) {
        this.totalTimeMinute = totalTimeMinute;
    }
    public void setTrafficBit(int trafficBit) {
        this.trafficBit = trafficBit;
    }

    @Override
    public NKSummaryData clone() {
        try {
            // Unlike cloneForReroute, this copy shares the same summaryOfTraffics list, so
            // addSummaryOfTraffic on either object changes both.
            return (NKSummaryData) super.clone();
        } catch (Exception e) {
            DebugLog.error(e);
        }
        return null;
    }
}
