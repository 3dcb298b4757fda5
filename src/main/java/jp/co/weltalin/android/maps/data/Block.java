/*
 * Parses one binary map block: checkBlock verifies the 8-byte code and version, readHeader takes
 * type, scale, origin and object count, readZone skips the zone section, readTexture decodes
 * bitmaps for type 31, and readData builds map objects taken from MapObjectPool. Objects are
 * grouped by style id in moListMap, except style 2812000 icons, which go to mGuideIconList. Each
 * stage runs in that order because each returns the offset the next one starts from. stop() sets a
 * flag checked between stages and after objects, so loading can end early with a partial block.
 */
package jp.co.weltalin.android.maps.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

import java.util.ArrayList;

import jp.co.weltalin.android.maps.Conf;
import jp.co.weltalin.android.maps.DebugLog;
import jp.co.weltalin.android.maps.DoublePoint;
import jp.co.weltalin.android.maps.data.style.OrderStyle;
import jp.co.weltalin.android.maps.data.style.StyleManager;

/**************************************************************************
 *
 * ブロック
 *
 **************************************************************************/
public class Block {

	/**
	 * The first 8 bytes must equal this code exactly, or the data is rejected.
	 */
	private static String HCODE = "MRCTRBLK";

	/**
	 * Lists keyed by style id; created in readHeader and set to null by clear().
	 */
	private SparseArray<ArrayList<MapObject>> moListMap;
	/**
	 * Keyed by texture image id; stays null unless a type 31 block holds at least one texture.
	 */
	private SparseArray<Bitmap> mListTexture;
	private int version = 0; /* データフォーマットバージョン */
	private int type = 0; /* ブロック種別 */
	private double scale = 0.0; /* スケール */
	private DoublePoint org = null; /* LB原点座標 */
	private int ocnt = 0; /* オブジェクト個数 */
	private int zoneSize = 0;
	/**
	 * Stays -1 unless the format version is above 1.
	 */
	private short blockdate = -1;
	private ArrayList<Icon> mGuideIconList = null;
	
	private boolean mStop = false;
	private boolean mStoped = false;
	
	private MapObjectPool mMapObjectPool = null;
	
	private final DAttribute tmp_attr = new DAttribute();

	/**
	 * mStoped is true only after loadData returns, normally or stopped early; a NotBlockException
	 * leaves it false and propagates.
	 */
	public Block(MapObjectPool pool, byte[] bytes, StyleManager manager, int errorzoom)
	throws NotBlockException {
		mMapObjectPool = pool;
		
		mStoped = false;
		loadData(bytes, manager, errorzoom);
		mStoped = true;
	}
	
	/**
	 * Empties the lists map without returning objects to the pool, unlike clear().
	 */
	public void release() {
		moListMap.clear();
	}

	/**
	 * Notation以外のオブジェクトをcleanしてプールに戻す。
	 * 最後にオブジェクトをリストから削除する。
	 */
	public void clear() {
		// Notation objects are neither cleaned nor returned to the pool, though every list is
		// still emptied.
		int count = moListMap.size();
		for(int i = 0; i < count; ++i) {
			ArrayList<MapObject> list = moListMap.valueAt(i);
			for(MapObject object : list) {
				if(object instanceof Notation) {
					continue;
				} else {
					object.clean();
					mMapObjectPool.putObject(object);
				}
			}
			list.clear();
		}
		moListMap.clear();
		moListMap = null;
	}

	public ArrayList<Icon> getGuideIconList() {
		return this.mGuideIconList;
	}
	
	/**
	 * Returns null after clear() or when no object has that style id.
	 */
	public ArrayList<MapObject> getMapObject( int nKey ){
		return moListMap == null ? null : moListMap.get(nKey);
	}

	public DoublePoint getOrg() {
		return org;
	}

	/**************************************************************************
	 * Method	: loadData()
	 * Param	: byte[] bytes
	 * Param	: StyleManager manager
	 * Param	: int errorzoom
	 * Return	: boolean
	 * Override	: None
	 **************************************************************************/
	public boolean loadData(byte[] bytes, StyleManager manager, int errorzoom) throws NotBlockException {
		// Each stage returns the next offset; any mStop check that hits makes this return false
		// with the block partly filled.
		int index;
		
		index = 0;

		// ブロックヘッダ読み込み

		index = checkBlock(bytes, index);
		if( mStop ) return false;
		// ヘッダ読み込み
		if(!isInRange(bytes, index, version > 1 ? 76 : 74)) {
			throw new NotBlockException();
		}
		index = readHeader(bytes, index);
		if( mStop ) return false;

		// ゾーン読み込み
		if(!isInRange(bytes, index, 4)) {
			throw new NotBlockException();
		}
		index = readZone(bytes, index);
		if( mStop ) return false;
		// A length of 0 checks only that the offset is in 0..bytes.length, catching a bad zone
		// size.
		if(!isInRange(bytes, index, 0)) {
			throw new NotBlockException();
		}

		// テクスチャ読み込み
		if(type == 31){
			index = readTexture(bytes, index);
			if( mStop ) return false;
			// readTexture returns -1 on truncated data, which fails this check.
			if(!isInRange(bytes, index, 0)) {
				throw new NotBlockException();
			}
		}

		// オブジェクトデータ読み込み
		index = readData(bytes, index, manager, errorzoom);
		if( mStop ) return false;

		return true;
	}
	
	public void stop(){
		mStop = true;
	}
	
	public boolean getStoped(){
		return mStoped;
	}

	/**
	 * True when length bytes from offset fit in the array; comparing against bytes.length - length
	 * avoids overflowing offset + length. For a 10-byte array, offset 6 with length 4 passes and
	 * length 5 fails.
	 */
	private static boolean isInRange(byte[] bytes, int offset, int length) {
		return bytes != null && offset >= 0 && length >= 0 && offset <= bytes.length - length;
	}

	/**************************************************************************
	 * Method	: checkBlock()
	 * Param	: byte[] bytes
	 * Param	: int index
	 * Return	: int
	 * Override	: None
	 * @throws NotBlockException 
	 **************************************************************************/
	private int checkBlock(byte[] bytes, int index) throws NotBlockException {
		int id = index;

		// 12 bytes: 8 for the header code and 4 for the version.
		if(!isInRange(bytes, id, 12)) {
			throw new NotBlockException();
		}
		// *****
		// ヘッダコード:8byte
		// *****
		String hcode = DataUtil.readString(bytes, id, 8);
		// ヘッダコードが不正の場合
		id += 8;
		if( 0 != hcode.compareTo(HCODE)) {
			throw new NotBlockException();
		}
		// *****
		// データフォーマットバージョン:4byte
		// *****
		version = DataUtil.readInt(bytes, id);
		id += 4;
		
        return id;
	}

	/**************************************************************************
	 * Method	: readHeader(byte[] bytes, int index)
	 * Param	: byte[] bytes
	 * Return	: index
	 * Return	: int
	 * Override	: None
	 **************************************************************************/
	private int readHeader(byte[] bytes, int index) {
		// Assumes loadData has already checked that 74 or 76 bytes remain.
		int id = index;
		// *****
		// ブロック種別
		// *****
		type = DataUtil.readInt(bytes, id);
		id += 4;
		// *****
		// スケール
		// *****
		id += 4;
		scale = DataUtil.readDoubleL(bytes, id);
		id += 8;
		
		// *****
		// ブロック左下原点X:4byte/Y:4byte
		// ブロック右上原点X:4byte/Y:4byte
		// *****
		id += 4;
		id += 4;
		id += 4;
		id += 4;
		// *****
		// 整数原点X: 4byte /Y: 4byte
		// *****
		id += 4;
		id += 4;
		// *****
		// 小数原点X: 8byte
		// *****
		double x = DataUtil.readLong(bytes, id);
		id += 8;
		// *****
		// 小数原点Y: 8byte
		// *****
		double y = DataUtil.readLong(bytes, id);
		id += 8;
		// *****
		// 最大バウンディングX: 8byte
		// *****
		/* xMax */
		id += 8;
		// *****
		// 最大バウンディングY: 8byte
		// *****
		/* yMax */
		id += 8;

		org = new DoublePoint( (x / Conf.BLOCK_RAITO), (y / Conf.BLOCK_RAITO) );
		
		if(version > 1) {
			// *****
			// ブロック時間：更新時刻（ 2バイトUS無符号）
			// *****
			blockdate = (short) DataUtil.readUShort(bytes, id);
			id += 2;
		}
		
		// *****
		// オブジェクト個数: 2byte
		// *****
		ocnt = DataUtil.readShort(bytes, id);
		id += 2;

		// リストの初期化
		moListMap = new SparseArray<ArrayList<MapObject>>((int)(ocnt * 4.0f / 3.0f));
		
		return id;
	}
	
	/**************************************************************************
	 * Method	: readZone(byte[] bytes, int index)
	 * Param	: byte[] bytes
	 * Return	: index
	 * Return	: int
	 * Override	: None
	 **************************************************************************/
	private int readZone(byte[] bytes, int index) {
		// The offset advances by zoneSize measured from the start of the length field, so a value
		// of 4 skips only the field itself.
		int id = index;
		
		zoneSize = DataUtil.readInt(bytes, id);
		id = id + zoneSize;
		
		return id;
	}

	/**
	 * テクスチャを読み込む
	 * @param bytes
	 * @param index
	 * @return
	 */
	private int readTexture(byte[] bytes, int index){
		// Layout: 4-byte size, 2-byte count, then per texture a 2-byte image id, 4-byte size and
		// the image bytes.
		int id = index;
		
		if(!isInRange(bytes, id, 6)) {
			return -1;
		}
		int textureSize = DataUtil.readInt(bytes, id);
		id += 4;

		int textureCount = DataUtil.readShort(bytes, id);
		id += 2;

		// データが存在する場合はSparseArrayを生成しておく
		if(textureCount > 0) {
			mListTexture = new SparseArray<Bitmap>();
		}

		for(int i = 0;i < textureCount;i++){

			int index2 = 0;

			// Six bytes hold the entry's image id and its size.
			if(!isInRange(bytes, id, 6)) {
				return -1;
			}
			//texture image ID
			index2 = DataUtil.readShort(bytes, id);
			id += 2;

			// テクスチャバイナリsize
			textureSize = DataUtil.readInt(bytes, id);
			id += 4;
			if(!isInRange(bytes, id, textureSize)) {
				return -1;
			}

			// バイナリ読み込み
			Bitmap bm = null;
			// A decode failure leaves bm null, but the offset still moves past the image bytes, so
			// later entries stay aligned.
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPurgeable = true;
				bm = BitmapFactory.decodeByteArray(bytes, id, textureSize, options);
			}
			catch(IllegalArgumentException e){
			}
			id += textureSize;
			// テクスチャをSparseArrayに登録する
			if(bm != null) {
				mListTexture.append(index2, bm);
			}

		}
		return id;

	}

	/**************************************************************************
	 * Method	: readData(byte[] bytes, int index)
	 * Param	: byte[] bytes
	 * Return	: index
	 * Return	: int
	 * Override	: None
	 * @throws NotBlockException 
	 **************************************************************************/
	private int readData(byte[] bytes, int index, StyleManager styleManager, int errorzoom) throws NotBlockException {
		// Each record starts with a 15-byte fixed part: type 1, display 2, style 4, attribute size
		// 4, data size 4.
		int id = index;
		
		short mo_type = 0;
		short mo_disp = 0;
		int mo_style = 0;
		int mo_dnum = 0;
		int mo_anum = 0;
		
		for (int i = 0; i < ocnt; i++) {

			if(!isInRange(bytes, id, 15)) {
				throw new NotBlockException();
			}
			// *****
			// オブジェクト種別: 1byte
			// *****
			mo_type = bytes[id++];
			// The byte is sign-extended, so masking makes it 0..255; 0xA0 gives -96, then 160.
			mo_type &= 0xFF;
			// *****
			// オブジェクト表示指示: 2byte.
			// *****
			mo_disp = DataUtil.readShort(bytes, id);
			id += 2;
			// *****
			// オブジェクトスタイル: 4byte
			// *****
			mo_style = DataUtil.readInt(bytes, id);
			id += 4;
			// *****
			// オブジェクト属性サイズ: 4byte
			// *****
			mo_anum = DataUtil.readInt(bytes, id);
			id += 4;
			// *****
			// オブジェクトデータサイズ: 4byte
			// *****
			mo_dnum = DataUtil.readInt(bytes, id);
			id += 4;

			int index0 = id;

			// DAttrに読み込みを行う
			tmp_attr.clear();
			if(mo_anum > 0){
				try{
					index0 = tmp_attr.loadMetaData(bytes, index0);
				}catch (Exception e) {
					DebugLog.printStackTrace(e);
					// Any attribute parse failure rejects the whole block.
					throw new NotBlockException();
				}
			}

			if (mo_dnum > 0) {
				switch (mo_type) {
					// ２Ｄライン
					case MapObject.TYPE_2D_POLYLINE_TRAFFIC:
					{
						MOPolyLine moLine = mMapObjectPool.getMOPolyLine();
						moLine.setParameter(mo_type, mo_disp, mo_style, mo_dnum, mo_anum, org);
						// Floor is divided by errorzoom / 4; with errorzoom 16 and floor 8 the
						// value is 2.
						id = moLine.load(bytes, index0, tmp_attr.floor / (errorzoom / 4.0f));
						// When load consumed nothing, the record is skipped unlisted, the next
						// record starts at index0, and the mStop check below is bypassed.
						if(id - index0 == 0) {
							continue;
						}
						// MOPolyLineの最終頂点を取得する
						if(tmp_attr.end_flg == 1) {
							moLine.setLastVertexFromPolyline(moLine);
						}
						addToMoList(moLine);
					}	
						break;
					// ポイント
					case MapObject.TYPE_2D_ICON:
					case 160:
					case MapObject.TYPE_3D_ICON:
					{
						Icon icon = mMapObjectPool.getIcon();
						icon.setParameter(mo_type, mo_disp, mo_style, mo_dnum, mo_anum, org);
						id = icon.load(bytes, index0);
						icon.setAttr(tmp_attr);
						// Style 2812000 icons are reachable only through getGuideIconList, not
						// getMapObject.
						if(mo_style == 2812000) {
							if(mGuideIconList == null) {
								mGuideIconList = new ArrayList<Icon>();
							}
							mGuideIconList.add(icon);
						} else {
							addToMoList(icon);
						}
					}
						break;
					// ラベルポイント
					case MapObject.TYPE_2D_TEXT:
					{
						Label label = mMapObjectPool.getLabel();
						label.setParameter(mo_type, mo_disp, mo_style, mo_dnum, mo_anum, org);
						id = label.load(bytes, index0);
						if(tmp_attr.name == null) {
						}
						// Unlike other types, a point label receives only these six attribute
						// fields.
						label.setAttr(tmp_attr.sym_dir, tmp_attr.name, tmp_attr.uid, tmp_attr.tour_id, tmp_attr.road_num, tmp_attr.group_id);
						addToMoList(label);
					}
						break;
					// ２Ｄポリゴン
					case MapObject.TYPE_2D_POLYLINE:
					case MapObject.TYPE_2D_POLYLINE_MULTI:
					case MapObject.TYPE_2D_POLYGON_LEAD:
					{
						MOPolyLine moLine = mMapObjectPool.getMOPolyLine();
						moLine.setParameter(mo_type, mo_disp, mo_style, mo_dnum, mo_anum, org);
						// Floor is divided by scale / 4; with scale 2.0 and floor 6 the value is
						// 12.
						id = moLine.load(bytes, index0, (float)(tmp_attr.floor /(scale / 4.0f)));
						moLine.mOrg = org;
						addToMoList(moLine);
					}
					break;
					// ラベルライン
					case MapObject.TYPE_2D_TEXT_LINE:
					{
						Label label = mMapObjectPool.getLabel();
						
						label.setParameter(mo_type, mo_disp, mo_style, mo_dnum, mo_anum, org);
						id = label.load(bytes, index0);
						label.setAttr(tmp_attr);
						// 名前の無いラベル、またはスタイル種別5のみのラベルは追加しない
						boolean addLabel = true;
						if(label.getName() == null || label.getName().trim().length() == 0) {
							addLabel = false;
						} else {
							ArrayList<OrderStyle> itemList = styleManager.getStylesByStyleId(errorzoom, mo_style);
							if(itemList.size() > 0) {
								if(itemList.size() == 1) {
									if(itemList.get(0).getStyleType() == 5) {
										addLabel = false;
									}
								}
							}
						}
						if(!addLabel) {
							// A dropped label with a road number is replaced by a line icon copied
							// from it; the label itself is cleaned and returned to the pool.
							if(tmp_attr.road_num != null) {
								Icon icon = mMapObjectPool.getIcon();
								icon.copyFrom(label, MapObject.TYPE_2D_ICON_LINE, tmp_attr);
								addToMoList(icon);
							}
							label.clean();
							mMapObjectPool.putObject(label);
							// Leaves the switch only; the loop goes on with the next record.
							break;
						}
						addToMoList(label);
					}
						break;
					// ライン上アイコン
					case MapObject.TYPE_2D_ICON_LINE:
					{
						Icon icon = mMapObjectPool.getIcon();
						icon.setParameter(mo_type, mo_disp, mo_style, mo_dnum, mo_anum, org);
						// Line icons load relative to the block origin's minimum X and Y, and
						// their type is then forced to TYPE_2D_ICON_LINE.
						id = icon.loadLine(bytes, index0, org.getMinX(), org.getMinY());
						icon.setType(MapObject.TYPE_2D_ICON_LINE);
						icon.setAttr(tmp_attr);
						addToMoList(icon);
					}
						break;
					// ２Ｄポリゴンライン
					case MapObject.TYPE_2D_POLYGON_SPLIT:
					{
						MOPolyOutLine moLine = mMapObjectPool.getMOPolyOutLine();
						moLine.setParameter(mo_type, mo_disp, mo_style, mo_dnum, mo_anum, org);
						id = moLine.load(bytes, index0, (float)(tmp_attr.floor /(scale / 4.0f)));
						moLine.mOrg = org;
						addToMoList(moLine);
					}
					break;
					// 建物
					case MapObject.TYPE_2D_POLYGON_3D:
					case MapObject.TYPE_3D_POLYLINE:
					case MapObject.TYPE_3D_POLYGON_SPLIT:
					{
						MOPoly3D mo3D = mMapObjectPool.getMOPoly3D();
						mo3D.setParameter(mo_type, mo_disp, mo_style, mo_dnum, mo_anum, org);
						id = mo3D.load(bytes, index0, (float)(tmp_attr.floor /(scale / 4.0f)));
						mo3D.mOrg = org;
						addToMoList(mo3D);
					}
					break;
					case MapObject.TYPE_3D_POLYGON_TEXTURE:
					{
						MOPoly3DTex mo3Dtex = mMapObjectPool.getMOPoly3DTex();
						mo3Dtex.setParameter(mo_type, mo_disp, mo_style, mo_dnum, mo_anum, org);

						// Textured polygons load with floor 0; each listed image id is looked up,
						// giving null when there are no textures or that id failed to decode.
						id = mo3Dtex.load(bytes, index0, 0);
						int[] base_texture_list = mo3Dtex.getTextureImageId();
						if(base_texture_list != null){
							int count = base_texture_list.length;
							for(int j = 0;j < count;j++){
								mo3Dtex.setTexture( mListTexture == null ? null : mListTexture.get( base_texture_list[j] ) );
							}
						}
						mo3Dtex.mOrg = org;
						addToMoList(mo3Dtex);
					}
					break;
					// An unknown type that carries data rejects the whole block.
					default:
					{
						throw new NotBlockException();
					}
				} //switch
			} else {
				// モデル定義以外からのエラー処理
				if(mo_type == 0){
					throw new NotBlockException();
				}
				id = index0;
			}
			// Checked after each object so stop() takes effect mid-block; loadData then returns
			// false.
			if( mStop ) return id;
		} //for
		
		return id;
	}

	/**
	 * Groups objects by getStyle(), creating a list on first use, so different object types with
	 * the same style share one list.
	 */
	private void addToMoList(MapObject mapObject) {
		ArrayList<MapObject> list = moListMap.get(mapObject.getStyle());
		if (list != null) {
			list.add(mapObject);
		} else {
			list = new ArrayList<MapObject>();
			moListMap.put(mapObject.getStyle(), list);
			list.add(mapObject);
		}
	}
	/**
	 * Returns -1 for blocks of version 1 or below.
	 */
	public short getTime(){
    	return blockdate;
    }
}
