/*
 * Links each area style ID to the line styles drawn with it. It keeps two parallel maps keyed by
 * area ID: one holds line style IDs and the other holds line widths. Both are appended together in
 * setLinePolyMap, so position i in one list belongs with position i in the other.
 */
package jp.co.weltalin.android.maps.data.style;

import java.util.ArrayList;
import java.util.HashMap;

public class LineAreaMap {

	//線のID、幅を保有するためのフィールド
    protected HashMap<Integer, ArrayList<Integer>> mAreaLineMap = new HashMap<Integer, ArrayList<Integer>>();
    protected HashMap<Integer, ArrayList<Float>> mAreaWidthMap = new HashMap<Integer, ArrayList<Float>>();
    protected double mLineWidth;
    
    
    /*
     * スタイル同士の関係を定義（stylelineIDから、styleareaを結合）。
     * マップに格納する
     */
	protected void setLinePolyMap(Integer styleid, Integer styleareaid, Float lineWidth){
		ArrayList<Integer> linelist = mAreaLineMap.get(styleareaid);
		if(null == linelist ){
			linelist = new ArrayList<Integer>();
		}
		linelist.add(styleid);
		mAreaLineMap.put(styleareaid, linelist);
		
		ArrayList<Float> widthlist = mAreaWidthMap.get(styleareaid);
		if(null == widthlist ){
			widthlist = new ArrayList<Float>();
		}
		widthlist.add(lineWidth);
		mAreaWidthMap.put(styleareaid, widthlist);		
	}
		
	/*
	 * エリアIDに紐づく線のIDリストを返す
	 */
	protected ArrayList<Integer> getLineId(int areaId){
		// The int is boxed to an Integer key. The call returns the stored list itself, or null for
		// an unknown area ID.
		return mAreaLineMap.get(areaId);
	}
	
	/*
	 * エリアIDに紐づく線幅のリストを返す
	 */
	protected ArrayList<Float> getWidth(int areaId){
		return mAreaWidthMap.get(areaId);
	}

}
