/*
 * Holds one station exit's name and its guidance lines in the order added.
 */
package jp.co.weltalin.android.apps.mic.maps.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 駅出口情報格納クラス
 *
 *
 */
public class StationExitInfo implements Serializable{

	private String exit_name;

	private ArrayList<String> exit_guidance;


	public void setExitName(String arg){
		exit_name = arg;
	}
	public String getExitName(){
		return exit_name;
	}

	/**
	 * The list is created on the first add, so getExitGuidance returns null until then.
	 */
	public void addExitGuidance(String arg){
		if(exit_guidance == null)
			exit_guidance = new ArrayList<String>();

		exit_guidance.add(arg);
	}
	public ArrayList<String> getExitGuidance(){
		return exit_guidance;
	}
}
