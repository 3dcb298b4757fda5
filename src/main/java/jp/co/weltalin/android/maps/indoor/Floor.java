/*
 * Builds the indoor drawing data for one floor. makeBlockBuffer walks the styles in order for the
 * current scale, merges polygon and line objects into units, and registers them with the graphics
 * object manager as a detail mesh and an outline mesh. It also styles icon and label objects and
 * collects them as notations. setDrawMode chooses which per-floor key draw renders. release sets a
 * stop flag that the build checks, appends the floor's three keys to the caller's list, and drops
 * the renderer.
 */
package jp.co.weltalin.android.maps.indoor;

import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.weltalin.android.maps.GL20VectorRenderer;
import jp.co.weltalin.android.maps.data.Icon;
import jp.co.weltalin.android.maps.data.Label;
import jp.co.weltalin.android.maps.data.MOPolyIndoor;
import jp.co.weltalin.android.maps.data.MOPolyIndoorUnit;
import jp.co.weltalin.android.maps.data.MapObject;
import jp.co.weltalin.android.maps.data.Notation;
import jp.co.weltalin.android.maps.data.style.MarkStyle;
import jp.co.weltalin.android.maps.data.style.OrderStyle;
import jp.co.weltalin.android.maps.data.style.StyleManager;
import jp.co.weltalin.android.maps.data.style.TextStyle;
import jp.co.weltalin.android.maps.graphics.Circle;
import jp.co.weltalin.android.maps.graphics.GRectD;
import jp.co.weltalin.android.maps.graphics.GraphicsObjectManager;

public class Floor {

	public static final byte FLOOR_DRAW_NO = 0;
	public static final byte FLOOR_DRAW_DETAIL_OUTLINE = 1;
	public static final byte FLOOR_DRAW_DETAIL = 2;
	public static final byte FLOOR_DRAW_DETAIL_CHUKI = 3;
	public static final byte FLOOR_DRAW_ALL = 4;

	public static final String GOBJKEY_DETAIL = "detail";

	private int mFloorId = 0;

	private GL20VectorRenderer mRenderer = null;
	private int mScale = 1;
	/**
	 * Set by release and never cleared; once set, makeBlockBuffer returns before registering any
	 * mesh.
	 */
	private boolean mStopFlg = false;

	/**
	 * Stays null until setDrawMode receives one of the three detail modes, even though mDrawMode
	 * starts as DETAIL.
	 */
	private String mDrawObjKey = null;
	private String mGraphicsObjKey = null;
	private String mGraphicsObjKeyDetaileOutline = null;
	private String mGraphicsObjKeyDetaile = null;
	private String mGraphicsObjKeyDetaileChuki = null;
	private GraphicsObjectManager mGraphicsObjectManager = null;
	private int mDrawMode = FLOOR_DRAW_DETAIL;

	/**
	 * Grows with the bounds of every type-1 polygon object, including those kept out of units. It
	 * is never reset, and checkHit tests against it.
	 */
	private GRectD mRect = new GRectD();
	private float mZ = 0f;

	private FloorData mFloorData = null;

	private ArrayList<Notation> _notationsList = new ArrayList<Notation>();


	/**
	 * Key "F1" yields "F1_detail_indoor_outline", "F1_detail_indoor" and "F1_detail_indoor_chuki".
	 */
	public Floor(GL20VectorRenderer renderer,String key){
		mRenderer = renderer;
		mGraphicsObjectManager = mRenderer.getGraphicsObjectManager();
		mGraphicsObjKey = key;
		mGraphicsObjKeyDetaileOutline = mGraphicsObjKey + "_detail_indoor_outline";
		mGraphicsObjKeyDetaile = mGraphicsObjKey + "_" + GOBJKEY_DETAIL + "_indoor";
		mGraphicsObjKeyDetaileChuki = mGraphicsObjKeyDetaile + "_chuki";
	}

	public void setFloorData(FloorData data) {
		mFloorData = data;
	}

	public FloorData getFloorData() {
		return mFloorData;
	}

	public void release(ArrayList<String> dstmGraphicsObjKey) {
		mStopFlg = true;
		dstmGraphicsObjKey.add(mGraphicsObjKeyDetaileOutline);
		dstmGraphicsObjKey.add(mGraphicsObjKeyDetaile);
		dstmGraphicsObjKey.add(mGraphicsObjKeyDetaileChuki);
		// After this, draw returns true without drawing.
		mGraphicsObjectManager = null;
		mRenderer = null;
	}

	/**
	 * Other modes, such as FLOOR_DRAW_NO or FLOOR_DRAW_ALL, are stored but keep the previous draw
	 * key.
	 */
	public void setDrawMode(int mode){
		mDrawMode = mode;
		if (mDrawMode == FLOOR_DRAW_DETAIL) {
			mDrawObjKey = mGraphicsObjKeyDetaile;
		} else if (mDrawMode == FLOOR_DRAW_DETAIL_OUTLINE) {
			mDrawObjKey = mGraphicsObjKeyDetaileOutline;
		} else if (mDrawMode == FLOOR_DRAW_DETAIL_CHUKI) {
			mDrawObjKey = mGraphicsObjKeyDetaileChuki;
		}
	}

	/**
	 * Style type selects the handling: 1 is polygons, 2 is lines, 3 is labels, 4 and 5 are icons.
	 * A NullPointerException is caught and printed, and the build ends where it happened.
	 */
	public void makeBlockBuffer(StyleManager styleManager, HashMap<Integer, ArrayList<MapObject>> floorObjectMap, int floorId) {
		
		// Units for the detail key go in dir and units for the outline key in dir2; each unit's
		// style sits at the same index in the parallel style list.
		ArrayList<MapObject> dir = new ArrayList<MapObject>();
		ArrayList<OrderStyle> dirStyle = new ArrayList<OrderStyle>();
		ArrayList<MapObject> dir2 = new ArrayList<MapObject>();
		ArrayList<OrderStyle> dirStyle2 = new ArrayList<OrderStyle>();
		
		mFloorId = floorId;

		OrderStyle style;
		ArrayList<MapObject> mapObjList;
		ArrayList<OrderStyle> styleByOrderList;
		MOPolyIndoorUnit mu = null;
		int styleid;
		MapObject obj;

		try{

			byte styleType;
			int styleSize,objSize;
			_notationsList.clear();
			
			SparseIntArray aryOrder = styleManager.getOrders(mScale);
			int orderSize = aryOrder.size();
			
			// 描画順に格納
			for(int i=0; i<orderSize; i++){
				// valueAt walks the entries in ascending key order, so the keys set the drawing
				// sequence.
				int orderId = aryOrder.valueAt(i);
				styleByOrderList = styleManager.getStylesByOrder(mScale,orderId);
				styleSize = styleByOrderList.size();
				
				for (int s=0;s<styleSize;s++){
					style = styleByOrderList.get(s);
					styleid = style.getStyleid();
					styleType = style.getStyleType();
					mapObjList = floorObjectMap.get(styleid);
					if (mapObjList == null) continue;
					objSize = mapObjList.size();
				
					switch (styleType) {
					case 1:
						mu = null;
						for (int o=0; o<objSize; o++) {
							obj = mapObjList.get(o);
							obj.setScale(mScale);
							// 3Dポリゴンで建物種別0のものはユニットに含めない
							if (!obj.isPolygon3D() || obj.getBuildingType() != 0) {
								if (mu == null) {
									mu = new MOPolyIndoorUnit((MOPolyIndoor)obj, MapObject.TYPE_2D_POLYGON_3D);
									mu.setScale(mScale);
								} else {
									// A refused object closes the current unit, which is joined
									// and filed, and a new unit starts from that object. For
									// objects A, B and C where C is refused, the units are [A,B]
									// and [C].
									if (!mu.addMOPolyIndoor((MOPolyIndoor)obj)) {
										mu.joinMOPoly();
										// Style ids 18900100 and 18900110 go to the outline mesh;
										// all others go to the detail mesh.
										if (styleid == 18900100 || styleid == 18900110) {
											dirStyle2.add(style);
											dir2.add(mu);
										} else {
											dirStyle.add(style);
											dir.add(mu);
										}
										mu = new MOPolyIndoorUnit((MOPolyIndoor)obj, MapObject.TYPE_2D_POLYGON_3D);
										mu.setScale(mScale);
									}
								}
							}
							if (mStopFlg == true) break;
		
							mRect.add(obj.getRect());					
						}
						// Files the last unit, which the loop leaves open.
						if (mu != null) {
							mu.joinMOPoly();
							if (styleid == 18900100 || styleid == 18900110) {
								dirStyle2.add(style);
								dir2.add(mu);
							} else {
								dirStyle.add(style);
								dir.add(mu);
							}
						}
						break;
		
					case 2:
						mu = null;
						// Line styles 18900000 and 18900010 make no units, so every line unit goes
						// to the detail mesh. Unlike polygons, lines are not filtered by building
						// type and do not extend mRect.
						if (styleid == 18900000 || styleid == 18900010) break;
						for (int o=0; o<objSize; o++) {
							obj = mapObjList.get(o);
							obj.setScale(mScale);
							if (mu == null) {
								mu = new MOPolyIndoorUnit((MOPolyIndoor)obj, MapObject.TYPE_2D_POLYLINE_MULTI);
								mu.setScale(mScale);
							} else {
								if (!mu.addMOPolyIndoor((MOPolyIndoor)obj)) {
									mu.joinMOPoly();
									if (styleid == 18900000 || styleid == 18900010) {
										dirStyle2.add(style);
										dir2.add(mu);
									} else {
										dirStyle.add(style);
										dir.add(mu);
									}
									mu = new MOPolyIndoorUnit((MOPolyIndoor)obj, MapObject.TYPE_2D_POLYLINE_MULTI);
									mu.setScale(mScale);
								}
							}
							if (mStopFlg == true) break;
						}
						if (mu != null) {
							mu.joinMOPoly();
							if (styleid == 18900000 || styleid == 18900010) {
								dirStyle2.add(style);
								dir2.add(mu);
							} else {
								dirStyle.add(style);
								dir.add(mu);
							}
						}
						break;
		
					case 4:
						for (int o=0; o<objSize; o++) {
							obj = mapObjList.get(o);
							// Only icon-type objects are styled and listed; other types under this
							// style are skipped.
							if (obj.getType() == MapObject.TYPE_2D_ICON) {
								((Icon)obj).setMarkStyle((MarkStyle)style, mScale);
								((Icon)obj).setIsIndoorNotation(true);
								_notationsList.add((Icon)obj);
							}
							if (mStopFlg == true) break;
						}
						break;
		
					case 3:
						// A point label gets a pooled icon whenever the text style has a mark
						// style. A line label gets one only if it also has a non-blank road
						// number, and that icon's angle is fixed at 0.
						TextStyle textStyle = (TextStyle)style;
						MarkStyle markStyle = textStyle.getMarkStyle();
						boolean exitFlg;
						for (int ii=0; ii<objSize; ii++) {
							obj = mapObjList.get(ii);
							if (obj.getType() == MapObject.TYPE_2D_TEXT) {
								((Label)obj).setTextStyle(textStyle, mScale);
								((Label)obj).setIsIndoorNotation(true);
								
								if (markStyle != null) {
									Icon icon = mRenderer.getMapObjectPool().getIcon();
									icon.setParameter((Label)obj, markStyle, mScale, ((Label)obj).getDirection());
									icon.setIsIndoorNotation(true);
									((Label)obj).setPairIcon(icon);
								}
								_notationsList.add((Label)obj);
							} else if (obj.getType() == MapObject.TYPE_2D_TEXT_LINE) {
								((Label)obj).setTextStyle(textStyle, mScale);
								((Label)obj).setIsIndoorNotation(true);
								
								// A road number of " " trims to length 0, so no icon is made.
								exitFlg = markStyle != null && ((Label)obj).getRoadnum() != null
									&& ((Label)obj).getRoadnum().trim().length() != 0;
								
								if (exitFlg == true) {
									Icon icon = mRenderer.getMapObjectPool().getIcon();
									icon.setParameter((Label)obj, markStyle, mScale, 0.0f);
									icon.setIsIndoorNotation(true);
									((Label)obj).setPairIcon(icon);
								}
								_notationsList.add((Label)obj);
							}
							if (mStopFlg == true) break;
						}
						break;
						
					case 5:
						// Line icons are handled the same way case 4 handles point icons.
						for (int o=0; o<objSize; o++) {
							obj = mapObjList.get(o);
							if (obj.getType() == MapObject.TYPE_2D_ICON_LINE) {
								((Icon)obj).setMarkStyle((MarkStyle)style, mScale);
								((Icon)obj).setIsIndoorNotation(true);
								_notationsList.add((Icon)obj);
							}
							if (mStopFlg == true) break;
						}
						break;
					}
					if (mStopFlg == true) break;
				}
				// The stop flag first breaks out of the style loop, then this return skips mesh
				// registration.
				if (mStopFlg == true) return;
			}
			
			// 作成したメッシュを登録
			if (dir.size() != 0){
				mGraphicsObjectManager.addMeshData(mGraphicsObjKeyDetaile, dir, dirStyle);
			}
			if (dir2.size() != 0){
				mGraphicsObjectManager.addMeshData(mGraphicsObjKeyDetaileOutline, dir2, dirStyle2);
			}
			
		}catch(NullPointerException e){
			e.printStackTrace();
		}
	}

	/**
	 * Takes effect at the next makeBlockBuffer; objects that are already built keep the old scale.
	 */
	public void setScale(int scale) {
		mScale = scale;
	}

	public int getScale() {
		return mScale;
	}

	/**
	 * Draws through the stored renderer's manager using the current draw key; the renderer
	 * argument is only passed along.
	 */
	public boolean draw(GL20VectorRenderer renderer, Circle targetCircle, double circleSize) {
		if (mRenderer == null) return true;
		return mRenderer.getGraphicsObjectManager().drawIndoorObject(renderer, mDrawObjKey, targetCircle, circleSize);
	}

	public float getZ() {
		return mZ;
	}

	/**
	 * Tests the bounds gathered in makeBlockBuffer; before any build it tests a freshly
	 * constructed GRectD.
	 */
	public boolean checkHit(double x,double y) {
		if (mRect != null) return mRect.hitCheck(x, y);
		return false;
	}

	/**
	 * Returns the floor id from the latest makeBlockBuffer call, or 0 before any call.
	 */
	public int getFloor() {
		return mFloorId;
	}

	public ArrayList<Notation> getNotationsList() {
		return _notationsList;
	}

}
