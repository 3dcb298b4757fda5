/*
 * Holds one parking-fee entry as plain strings: a division, start and end times, a charge period,
 * its price and a free-text comment. Each value is stored and returned unchanged, with no parsing
 * or checks, and the class is Serializable so the whole entry can be serialized.
 */
package jp.co.weltalin.android.apps.mic.maps.data;

import java.io.Serializable;

public class ParkingPrice implements Serializable{

	/**
	 * Every field stays null until its setter is called, because no defaults are assigned.
	 */
	private String Devision;
	private String StartTime;
	private String EndTime;
	private String ChargeTime;
	private String ChargePrice;
	private String Comment;

	public void setDevision(String devision){
		Devision = devision;
	}
	public String getDevision(){
		return Devision;
	}
	public void setStartTime(String startTime){
		StartTime = startTime;
	}
	public String getStartTime(){
		return StartTime;
	}
	public void setEndTime(String endTime){
		EndTime = endTime;
	}
	public String getEndTime(){
		return EndTime;
	}
	public void setChargeTime(String chargeTime){
		ChargeTime = chargeTime;
	}
	public String getChargeTime(){
		return ChargeTime;
	}
	public void setChargePrice(String chargePrice){
		ChargePrice = chargePrice;
	}
	public String getChargePrice(){
		return ChargePrice;
	}
	public void setComment(String comment){
		Comment = comment;
	}
	public String getComment(){
		return Comment;
	}
}
