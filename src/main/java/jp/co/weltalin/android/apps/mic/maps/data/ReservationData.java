/*
 * Holds reservation details: two availability states, a category, a URL, and a label with its type
 * code, set and read only through accessors.
 */
package jp.co.weltalin.android.apps.mic.maps.data;

import java.io.Serializable;

public class ReservationData implements Serializable {

	/**
	 * Values for isAvailable and isAvailableToday; both start as RESERVATION_NODATA.
	 */
	public static final int RESERVATION_NODATA = 0;
	public static final int RESERVATION_OK = 1;
	public static final int RESERVATION_NG = 2;

	/**
	 * Values for labelCode, which starts as RESERVATION_TYPE_NODATA.
	 */
	public static final int RESERVATION_TYPE_NODATA = 0;
	public static final int RESERVATION_TYPE_NET = 1;
	public static final int RESERVATION_TYPE_CONSUL = 2;
	public static final int RESERVATION_TYPE_STADIUM = 18;

	private int isAvailable = RESERVATION_NODATA;

	private int isAvailableToday = RESERVATION_NODATA;

	private String category;

	private String url;

	private int labelCode = RESERVATION_TYPE_NODATA;

	private String label;

	public void setCategory(String arg){
		category = arg;
	}
	public String getCategory(){
		return category;
	}

	public void setIsAvailable(int arg){
		isAvailable = arg;
	}
	public int getIsAvailable(){
		return isAvailable;
	}

	public void setIsAvailableToday(int arg){
		isAvailableToday = arg;
	}
	public int getIsAvailableToday(){
		return isAvailableToday;
	}

	public void setUrl(String arg){
		url = arg;
	}
	public String getUrl(){
		return url;
	}
	public void setlabelCode(int arg){
		labelCode = arg;
	}
	public int getlabelCode(){
		return labelCode;
	}

	public String getLabel() {
		return label;
	}
	public void setLabel(String arg) {
		label = arg;
	}
}
