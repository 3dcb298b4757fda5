/*
 * Pairs a business-hours text with a list of int flags that is built one flag at a time.
 */
package jp.co.weltalin.android.apps.mic.maps.data;

import java.io.Serializable;
import java.util.ArrayList;

public class HospitalBusinessHour implements Serializable{
	
	// 業務フラグ
	private String businesshour;
	private ArrayList<Integer> businesshour_flag;

	// 業務フラグ
	public void setBusinesshour(String businesshour) {
		this.businesshour = businesshour;
	}
	public String getBusinesshour() {
		return this.businesshour;
	}
	// 業務フラグ
	public void addBusinesshourFlag(int businesshour_flag) {
		if(this.businesshour_flag == null){
			this.businesshour_flag = new ArrayList<Integer>();
		}
		this.businesshour_flag.add(Integer.valueOf(businesshour_flag));
	}
	public ArrayList<Integer> gettBusinesshourFlag() {
		return this.businesshour_flag;
	}

}
