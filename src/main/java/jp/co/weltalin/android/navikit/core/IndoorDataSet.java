/*
 * Keeps an ordered, growable list of IndoorData entries that callers append to, read by position,
 * count, and dump as text; the six reserved doubles are fixed at 0.0 by the only constructor.
 */
package jp.co.weltalin.android.navikit.core;

import java.util.ArrayList;

import jp.co.weltalin.android.maps.indoor.indooryml.IndoorData;

/**
 * Indoor データ群
 *
 */
public class IndoorDataSet {
	/**
	 * The list reference is final, so each instance keeps one list for its lifetime; ArrayList
	 * accepts duplicates and null entries.
	 */
	private final ArrayList<IndoorData> indoorMaps = new ArrayList<IndoorData>();
	
	/**
	 * indoormaps のリストにデータを追加する<BR>
	 * 
	 * @param indoorMap
	 */
	public void addIndoorMap(IndoorData indoorMap) {
		indoorMaps.add(indoorMap);
	}
	
	/**
	 * indoormaps のリストから指定位置のデータを取得する<BR>
	 * 
	 * @param index
	 */
	public IndoorData getIndoorMap(int index) {
		// Valid indexes run from 0 to getIndoorMapCount() - 1; anything else throws
		// IndexOutOfBoundsException.
		return indoorMaps.get(index);
	}
	
	/**
	 * indoormaps のリストの件数を取得する<BR>
	 */
	public int getIndoorMapCount() {
		return indoorMaps.size();
	}

	public final double reserved1;

	public final double reserved2;

	public final double reserved3;

	public final double reserved4;

	public final double reserved5;

	public final double reserved6;

	public IndoorDataSet() {
		reserved1 = 0.0;

		reserved2 = 0.0;

		reserved3 = 0.0;

		reserved4 = 0.0;

		reserved5 = 0.0;

		reserved6 = 0.0;
		
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("IndoorDataSet");
		sb.append("\n");
		
		sb.append("dataListSize=");
		sb.append(indoorMaps.size());
		sb.append("\n");
		
		// Prints one line per entry after the size line; a null entry would throw
		// NullPointerException here.
		for (int i = 0, size = indoorMaps.size(); i < size; i++) {
			sb.append(indoorMaps.get(i).toString());
			sb.append("\n");
		}
		
		return sb.toString();
	}
}
