/*
 * Holds one indoor map as a list of floors and handles building, selecting, drawing and releasing
 * them. makeBlockBuffer must run first: it creates one Floor per floor ID in the object map, in
 * ascending ID order, and records the IndoorInfoData. selectFloor swaps this indoor's notations in
 * the shared NotationObjectManager and tells the IndoorVectorLayer, while drawFloor draws one
 * floor by ID. Group keys made of the indoor ID, "_scale" and the scale tie the notations, floor
 * buffers and dispose lists together. release empties the list under its own lock and leaves the
 * field null.
 */
package jp.co.weltalin.android.maps.indoor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jp.co.weltalin.android.maps.DoublePoint;
import jp.co.weltalin.android.maps.GL20VectorRenderer;
import jp.co.weltalin.android.maps.data.MapObject;
import jp.co.weltalin.android.maps.data.style.StyleManager;
import jp.co.weltalin.android.maps.graphics.Circle;
import jp.co.weltalin.android.maps.indoor.indooryml.IndoorData;
import jp.co.weltalin.android.maps.layer.notationlayer.NotationObjectManager;

/**
 * 屋内地図のクラスです。
 */
public class Indoor {
	// 屋内地図ID
	private int mIndoorId = 0;
	/**
	 * Decimal text of mIndoorId and the prefix of every group key built here, e.g. ID 12 at scale
	 * 3 gives "12_scale3".
	 */
	private String mStrIndoorId = "";
	// フロアリスト
	private ArrayList<Floor> mFloorList = new ArrayList<Floor>();
	
	private GL20VectorRenderer mRenderer = null;
	private StyleManager mStyleManager = null;
	
	// 現在選択されているフロアID
	private int mCurrentFloorId = 0;
	/**
	 * Floor whose notations were last installed. Integer.MIN_VALUE can never equal a byte floor
	 * ID, so the first selection always installs notations and removes none.
	 */
	private int mOldcurrentFloorId = Integer.MIN_VALUE;
	
	private IndoorVectorLayer mIndoorVectorLayer = null;
	private IndoorInfoData mIndoorData = null;
	private DoublePoint mOrg = null;
	
	// 最大最小フロアID;
	private int mMaxFloorId = -9999;
	/**
	 * Both start outside the byte range of floor IDs, so the first key that makeBlockBuffer sees
	 * replaces both.
	 */
	private int mMinFloorId = 9999;
	/**
	 * Scale passed to makeBlockBuffer and part of every group key; -1 until then.
	 */
	private int mScale = -1;

	protected NotationObjectManager _notationObjectManager;
	/**
	 * 屋内地図オブジェクトのコンストラクタ。
	 * 
	 * @param renderer
	 * @param styleManager
	 * @param indoorVectorLayer
	 * @param indoorID
	 * @param notationObjectManager
	 */
	public Indoor(final GL20VectorRenderer renderer, final StyleManager styleManager, final IndoorVectorLayer indoorVectorLayer, final int indoorID, final NotationObjectManager notationObjectManager) {
		mIndoorId = indoorID;
		mStrIndoorId = String.valueOf(mIndoorId);
		mRenderer = renderer;
		mStyleManager = styleManager;
		mIndoorVectorLayer = indoorVectorLayer;
		_notationObjectManager = notationObjectManager;
	}

	/**
	 * After this, mFloorList is null. Only getCurrentFloor and drawFloor check for that, so other
	 * floor methods must not be called afterwards.
	 */
	public void release(ArrayList<String> disposeTileIdList, ArrayList<String> disposeScaleList) {
		// The teardown holds the list's lock, the same lock drawFloor takes. A draw in progress
		// therefore finishes before floors are freed, and a later draw sees the null list and
		// draws nothing.
		synchronized (mFloorList) {
			mIndoorVectorLayer = null;
			ArrayList<Floor> floorList = mFloorList;
			mFloorList = null;
			synchronized (disposeScaleList) {
				// Queues the same notation group key that resetNotationData adds and removes
				// under.
				disposeScaleList.add(mStrIndoorId + "_scale" + mScale);
			}
			
			synchronized (disposeTileIdList) {
				// Floors are taken from the front one at a time, and each adds its tile IDs while
				// the list's lock is held.
				while (floorList.size() > 0) {
					Floor floor = floorList.get(0);
					floorList.remove(floor);
					floor.release(disposeTileIdList);
				}
			}
			mIndoorVectorLayer = null;
			mRenderer = null;
			mStyleManager = null;
		}
	}
	
	/**
	 * フロアの最大値を取得をします。
	 * 
	 * @return int フロアMAX
	 */
	public int getFloorIdMax() {
		return mMaxFloorId;
	}
	
	/**
	 * フロアの最小値を取得をします。
	 * 
	 * @return int フロアMIN
	 */
	public int getFloorIdMin() {
		return mMinFloorId;
	}
	
	public IndoorInfoData getIndoorData() {
		return mIndoorData;
	}
	
	/**
	 * 屋内地図IDを取得をします。
	 * 
	 * @return int 屋内ID
	 */
	public int getIndoorId() {
		return mIndoorId;
	}
	
	/**
	 * 現在選択されているフロアのIDを返します。
	 * @return フロアID
	 */
	public int getCurrentFloorId() {
		return mCurrentFloorId;
	}
	
	/**
	 * フロアを選択するメソッドです。
	 * 
	 * @param floorId : int フロアID
	 */
	public void selectFloor(int floorId) {
		mCurrentFloorId = floorId;
		resetNotationData(false);
	}
	
	/**
	 * この屋内地図で保持しているフロアを取得します。
	 * 
	 * @param floorId
	 *            フロアID
	 * @return 指定されたフロアID内で保持するフロアオブジェクト
	 */
	public Floor getFloor(final int floorId) {
		Floor floor = null;
		
		// 目的のフロアを取得します。
		for (Iterator<Floor> iter = mFloorList.iterator(); iter.hasNext();) {
			floor = (Floor) iter.next();
			if (floorId == floor.getFloor()) {
				return floor;
			}
		}
		return null;
	}
	
	private void resetNotationData(boolean force) {
		// Without force, selecting the current floor again does nothing, so repeated calls with
		// the same ID leave the notations alone.
		if (force == false && mOldcurrentFloorId == mCurrentFloorId) {
			return;
		}
		
		// カレントフロア取り替え
		Floor newFloor = getFloor(mCurrentFloorId);
		Floor oldFloor = getFloor(mOldcurrentFloorId);
		
		// 前のfloorのnotationを削除する
		if (oldFloor != null) {
			// Removal uses the indoor-wide key, not a per-floor one, so it clears everything this
			// indoor added at this scale.
			_notationObjectManager.removeNotations(mStrIndoorId + "_scale" + mScale ,3, false);
		}
		
		// set
		if (newFloor != null) {
			_notationObjectManager.addNotations(newFloor.getNotationsList(),mStrIndoorId + "_scale" + mScale , 3);
			mIndoorVectorLayer.onFloorSelect(newFloor.getFloorData());
		}
		
		// Runs even when neither floor exists; selecting an ID that has no floor only removes the
		// old floor's notations.
		_notationObjectManager.rearrange();
		// Recorded even when no floor matched, so selecting that missing ID again returns early.
		mOldcurrentFloorId = mCurrentFloorId;
	}
	
	/**
	 * 指定されたフロアIDの屋内地図を描画します。
	 * @param renderer レンダラ
	 * @param mvpParam 描画範囲
	 * @param zoom ズーム
	 * @param drawMode 描画モード
	 * @param floorId フロアID
	 */
	public boolean drawFloor(final GL20VectorRenderer renderer, final Circle mvpParam, final double zoom, final int drawMode, final int floorId) {
		boolean isDraw = false;
		// Local copy, so the null check and the lock use the same list even if release clears the
		// field in between.
		final ArrayList<Floor> floorList = mFloorList;
		if (floorList == null) {
			return isDraw;
		}
		synchronized (floorList) {
			// 目的のフロアを取得します。
			Floor floor = (mFloorList != null) ? getFloor(floorId) : null;
			if (floor != null) {
				floor.setDrawMode(drawMode);
				// Returns true only when a floor with that ID exists and its draw reports true.
				if (floor.draw(renderer, mvpParam, zoom)) {
					isDraw = true;
				}
			}
		}
		
		return isDraw;
	}
	
	/**
	 * ブロックバッファを作成します。
	 * @param mapObjectMap フロアごとの地図オブジェクト
	 * @param org 原点
	 * @param scale スケール
	 */
	public void makeBlockBuffer(final HashMap<Byte, HashMap<Integer, ArrayList<MapObject>>> mapObjectMap, final DoublePoint org, final int scale) {
		mScale = scale;
		mOrg = org;
		ArrayList<FloorData> floorData = new ArrayList<FloorData>();
		for (Map.Entry<Byte, HashMap<Integer, ArrayList<MapObject>>> entry : mapObjectMap.entrySet()) {
			final Byte floorId = entry.getKey();
			
			if (mMaxFloorId < floorId) {
				mMaxFloorId = floorId;
			}
			if (mMinFloorId > floorId) {
				mMinFloorId = floorId;
			}
		}
		
		// Walking every integer from min to max puts floors and FloorData in ascending ID order,
		// which IndoorInfoData's getters read off the ends; IDs with no entry are skipped.
		for (int i = mMinFloorId; i <= mMaxFloorId; i++) {
			// The byte cast matters: the map is keyed by Byte, and an int would box to Integer and
			// never match a key.
			byte floorId = (byte)i;
			if (mapObjectMap.get(floorId) == null) {
				continue;
			}
			
			String floorTxt = "";
			// Labels: -1 gives "B1", 0 gives "1F", 2 gives "3F".
			if (floorId < 0) {
				floorTxt = "B" + (-floorId);
			} else {
				floorTxt = "" + (floorId+1) + "F";
			}
			
			final FloorData fdata = new FloorData(floorId, floorTxt);
			// Buffer ID joins indoor, floor and scale, e.g. indoor 12, floor -1, scale 3 gives
			// "12_-1_scale3".
			Floor floor = new Floor(mRenderer, mIndoorId + "_" + floorId + "_scale" + mScale);
			floor.setScale(mScale);
			floor.setFloorData(fdata);
			floor.makeBlockBuffer(mStyleManager, mapObjectMap.get(floorId), floorId);
			
			mFloorList.add(floor);
			floorData.add(fdata);
		}
		mIndoorData = new IndoorInfoData(mIndoorVectorLayer.getAreaId(), mIndoorId, floorData);
	}
	
	public void makeBlockBufferForChuki(final HashMap<Byte, HashMap<Integer, ArrayList<MapObject>>> mapObjectMap) {
		for (Map.Entry<Byte, HashMap<Integer, ArrayList<MapObject>>> entry : mapObjectMap.entrySet()) {
			final Byte floorId = entry.getKey();
			// Only floors already created by makeBlockBuffer are rebuilt; keys with no matching
			// floor are ignored.
			Floor floor = getFloor(floorId);
			if (floor != null) {
				floor.makeBlockBuffer(mStyleManager, mapObjectMap.get(floorId), floorId);
			}
		}
	}
	
	
	/**
	 * 現在の選択フロアを取得します。
	 * @return 選択中のフロア
	 */
	public Floor getCurrentFloor() {
		if (mFloorList != null) {
			return getFloor(mCurrentFloorId);
		}
		
		return null;
	}
	
    public void setFloorName(final IndoorData indoordata) {
		// Names are paired with IDs by index, so there must be at least as many levels as IDs, or
		// no name is set. For example, floorIds {-1, 0} with floorLevels {"B1", "1F"} names floor
		// -1 "B1". IDs with no built floor are skipped.
		if (indoordata.floorLevels.length >= indoordata.floorIds.length) {
			final int length = indoordata.floorIds.length;
			for (int i = 0; i < length; i++) {
				final int size = mFloorList.size();
				for (int j = 0; j < size; j++) {
					final Floor floor = mFloorList.get(j);
					final FloorData fdata = floor.getFloorData();
					if (indoordata.floorIds[i] == fdata.getFloorId()) {
						fdata.setFloorName(indoordata.floorLevels[i]);
				    }
			    }
		    }
	    }
	}
	
	public String getStrIndoorId() {
		return mStrIndoorId;
	}
}
