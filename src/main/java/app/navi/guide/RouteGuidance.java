/*
 * Holds one guidance step as public mutable fields: road type and number, names with their Kana
 * counterparts, direction, destination, lane count, traffic types and distance. The constructor
 * sets all six string fields to empty strings. clone and copyTo both copy field by field. Each
 * gives the strings fresh String objects, while enum and numeric values are assigned directly.
 */
package app.navi.guide;

import jp.co.weltalin.android.apps.mic.navi.voice.YNTYPE_DIRECTION;
import jp.co.weltalin.android.apps.mic.navi.voice.YNTYPE_ROAD;
import jp.co.weltalin.android.apps.mic.navi.voice.YNTYPE_TRAFFICINFO;

public class RouteGuidance{
	public YNTYPE_ROAD roadType;
	public int roadNumber;
	public String name;
	public String nameKana;
	public YNTYPE_DIRECTION direction;
	public String nextName;
	public String nextNameKana;
	public String destination;
	public String destinationKana;
	public int lanes;
	public YNTYPE_TRAFFICINFO trafficType;
	public YNTYPE_TRAFFICINFO trafficSubType;
	public double distance;
	
	/**
	 * A null input becomes a new empty string, so a clone never carries a null name. Non-null
	 * input gets a distinct String with equal content.
	 */
	private String copyOrEmpty(String s){
		if(s==null){
			return new String("");
		} else {
			return new String(s);
		}
	}
	
	public RouteGuidance(){
		name = "";
		nameKana = "";
		nextName = "";
		nextNameKana = "";
		destination = "";
		destinationKana = "";
	}

	/**
	 * Starts from the constructor's empty strings, then overwrites every field, routing strings
	 * through copyOrEmpty.
	 */
	@Override
	public RouteGuidance clone(){
		RouteGuidance rg = new RouteGuidance();

		rg.roadType = this.roadType;
		rg.roadNumber = this.roadNumber;
		rg.name = this.copyOrEmpty(this.name);
		rg.nameKana = this.copyOrEmpty(this.nameKana);
		rg.direction = this.direction;
		rg.nextName = this.copyOrEmpty(this.nextName);
		rg.nextNameKana = this.copyOrEmpty(this.nextNameKana);
		rg.destination = this.copyOrEmpty(this.destination);
		rg.destinationKana = this.copyOrEmpty(this.destinationKana);
		rg.lanes = this.lanes;
		rg.trafficType = this.trafficType;
		rg.trafficSubType = this.trafficSubType;
		rg.distance = this.distance;
		return rg;		
	}
	
	/**
	 * A null target is ignored. Strings are copied with new String directly, so a null string
	 * field on this object throws NullPointerException here.
	 */
	public void copyTo(RouteGuidance rg){
		if(rg==null){
			return;
		}
		
		rg.roadType = this.roadType;
		rg.roadNumber = this.roadNumber;
		rg.name = new String(this.name);
		rg.nameKana = new String(this.nameKana);
		rg.direction = this.direction;
		rg.nextName = new String(this.nextName);
		rg.nextNameKana = new String(this.nextNameKana);
		rg.destination = new String(this.destination);
		rg.destinationKana = new String(this.destinationKana);
		rg.lanes = this.lanes;
		rg.trafficType = this.trafficType;
		rg.trafficSubType = this.trafficSubType;
		rg.distance = this.distance;
	}
}
