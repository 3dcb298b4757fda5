/*
 * Describes one leg of a route summary: its traffic type bits, display color, time, boarding and
 * alighting landmarks, line name, congestion levels and status messages. One constructor takes raw
 * values. The other copies them from a protobuf SectionSummary and resolves landmark ids to names
 * against the landmark list. Both finish by turning the nine-character color string into an
 * Android color int.
 */
package jp.co.weltalin.android.navikit.route.summarysearch.data;

import android.graphics.Color;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.weltalin.android.navikit.proto.TotalNaviResponse.Result.Landmark;
import jp.co.weltalin.android.navikit.proto.TotalNaviResponse.Result.Route.SectionSummary;
import jp.co.weltalin.android.navikit.proto.TotalNaviResponse.Result.Route.SectionSummary.LsStatus;

public class NKSummaryOfTraffic implements Serializable {
	private static final long serialVersionUID = 1L;

	private int trafficBit;
	private int color = 0;
	private String rgbOfString;
	
	public double time = 0;
	public String transfer_on_id = "";
	public String transfer_off_id = "";
	public String transfer_on_name = "";
	public String transfer_off_name = "";
	
	/**
	 * -1 means no value was received; the SectionSummary constructor overwrites these only when
	 * the matching has* check is true.
	 */
	public int max_congestion_level = -1;  	// 渋滞情報
	public int rail_congestion_level = -1;
	public String name = null;
	/**
	 * Immutable shared empty list by default, so adding to it throws; the SectionSummary
	 * constructor replaces it with a new ArrayList only when statuses exist.
	 */
	public List<NKLsStatus> ls_status = Collections.emptyList();
	public static class NKLsStatus implements Serializable {
		public String code;
		public String message;
		public NKLsStatus(String code, String message) {
			this.code = code;
			this.message = message;
		}
	}

	public NKSummaryOfTraffic(int trafficBit, String rgbOfString) {
		this.trafficBit = trafficBit;
		this.rgbOfString = rgbOfString;
		parseRGBColor();
	}
	/**
	 * Reads three decimal fields of three characters each, so "255128000" gives r=255, g=128, b=0.
	 * Characters after the ninth are ignored, and a null or shorter string leaves color unchanged.
	 * A non-digit field throws NumberFormatException.
	 */
	private void parseRGBColor() {
        if (rgbOfString != null && rgbOfString.length() >= 9) {
        	int r = Integer.parseInt(rgbOfString.substring(0, 3));
        	int g = Integer.parseInt(rgbOfString.substring(3, 6));
        	int b = Integer.parseInt(rgbOfString.substring(6, 9));
        	this.color = Color.rgb(r, g, b); 
        }
	}
	/**
	 * データ構造化のための、生成器.
	 */
	public NKSummaryOfTraffic(SectionSummary summary, List<Landmark> landmarks) {
		this.trafficBit = summary.getTrafficFlag();
		this.rgbOfString = summary.getColor();
		this.time = summary.getTime();

        // The rail name takes priority; otherwise the name is cut at the first "・", so "A・B"
        // becomes "A".
        if(!TextUtils.isEmpty(summary.getRailName())) {
            this.name = summary.getRailName();
        } else if (summary.getName() != null) {
            this.name = summary.getName().split("・", 0)[0];
        }
		
        this.transfer_on_id = summary.getTransferOnId();
        // When no landmark matches, the id is still stored but the name stays the empty string.
        Landmark landmarkOfTransferOn = searchLandmark(landmarks, summary.getTransferOnId());
        if(landmarkOfTransferOn != null) {
            this.transfer_on_name = landmarkOfTransferOn.getName();
        }
        
        this.transfer_off_id = summary.getTransferOffId();
        Landmark landmarkOfTransferOff = searchLandmark(landmarks, summary.getTransferOffId());
        if(landmarkOfTransferOff != null) {
            this.transfer_off_name = landmarkOfTransferOff.getName();
        }

        if (summary.hasMaxCongestionLevel()) {
        	this.max_congestion_level = summary.getMaxCongestionLevel();
        }

        if (summary.hasRailCongestionLevel()) {
        	this.rail_congestion_level = summary.getRailCongestionLevel();
        }

		if (summary.getLsStatusCount() > 0) {
			List<NKLsStatus> list = new ArrayList<NKLsStatus>();
			for (LsStatus self : summary.getLsStatusList()) {
				list.add(new NKLsStatus(self.getCode(), self.getMessage()));
			}
			this.ls_status = list;
		}

		parseRGBColor();
	}
	
	/** Landmarkの検索を行う */
	private Landmark searchLandmark(List<Landmark> landmarks, String id) {
		if (id == null) { return null; }
		for (Landmark landmark : landmarks) {
	        if (id.equals(landmark.getId())) {
	        	return landmark;
	        }
		}
		return null;
	}
	public int getColor() {
		return color;
	}
	public int getTrafficBit() {
		return trafficBit;
	}
	public void setColor(int color) {
		this.color = color;
	}
	/**
	 * Only stores the string; color is parsed only in the constructors, so it keeps its earlier
	 * value.
	 */
	public void setRgbOfString(String rgbOfString) {
		this.rgbOfString = rgbOfString;
	}
	public void setTrafficBit(int trafficBit) {
		this.trafficBit = trafficBit;
	}
}
