/*
 * Parses one indoor map block from a byte array into pooled map objects and indexes them for
 * lookup. loadData runs fixed stages in order: signature check, header (base point and object
 * count), zone tables (object id to zone, per indoor and floor), object records, and finally a
 * detail index grouped by indoor, zone and style. Each stage returns the offset where the next one
 * begins, and later stages read fields set by earlier ones. Objects come from the MapObjectPool
 * passed to the constructor, and every lookup map is replaced on each load.
 */
package jp.co.weltalin.android.maps.data;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.co.weltalin.android.maps.Conf;
import jp.co.weltalin.android.maps.DoublePoint;
import lombok.SneakyThrows;

@SuppressLint({"UseSparseArrays","UseSparseArrays","UseValueOf"})
public class BlockIndoor{
	// The first 8 bytes of a block must equal this signature, or checkBlock throws.
	private static String HCODE="MRCTRBLK";
	private DoublePoint org = null;
	// Object record count from the header; readData reads exactly this many records.
	private int ocnt = 0;
	private MapObjectPool mMapObjectPool = null;
	// Set by stop() and never cleared in this class, so after a stop every later loadData also
	// returns false.
	private boolean mStop = false;
	// Object id to zone id for zone tables of data type 1, merged across all indoors, so a
	// repeated id keeps the last zone read; mSimple2 holds the same pairs per indoor id.
	private HashMap<Short, Byte> mSimple;
	// Same as mSimple for data type 2; readData falls back to it when an id is missing from
	// mSimple.
	private HashMap<Short, Byte> mDetail;
	private HashMap<Integer, HashMap<Short,Byte>> mSimple2;
	private HashMap<Integer, HashMap<Short,Byte>> mDetail2;
	private HashMap<Short, MapObject> mMapObjectList;
	// Objects grouped by getStyle(), in load order; mMapObjectList keeps one object per id
	// alongside it.
	private HashMap<Integer, ArrayList<MapObject>> mMapObjectListMap;
	// Indoor id, then zone id, then style, mapped to objects; built by createList2 from the type 2
	// zone tables.
	private HashMap<Integer, HashMap<Byte, HashMap<Integer, ArrayList<MapObject>>>> mDetailList2;
	// Reused for every record and cleared before each metadata read, so its fields hold only the
	// current record's attributes.
	private final DAttribute tmp_attr= new DAttribute();

	public BlockIndoor(MapObjectPool pool){
		mMapObjectPool = pool;
	}
	
	// Returns the objects of one style, or null if none were loaded or loadData has not yet run.
	public ArrayList<MapObject> getMapObject(Integer arg) {
		return mMapObjectListMap.get(arg);
	}
	
	public MapObject getMapObjectList(Short arg) {
		return mMapObjectList.get(arg);
	}
	
	public HashMap<Integer, HashMap<Byte, HashMap<Integer, ArrayList<MapObject>>>> getDetailListAll() {
		return mDetailList2;
	}

	public DoublePoint getOrg() {
		return org;
	}
	
	/**
	 * @param b
	 *   read (byte)
	 * 
	 * @return 成功/失敗
	 */
	public boolean loadData(byte[] b) {
		//判定
		int offset = checkBlock(b,0);
		// A stop check follows every stage, so a stop request ends the load at the next stage
		// boundary with false.
		if(mStop)return false;
		//ヘッダ
		offset = readHeader(b, offset);
		if(mStop)return false;
		//Zone
		offset = readZone(b, offset);
		if(mStop)return false;
		//データ
		offset = readData(b, offset);
		if(mStop)return false;

		mDetailList2 = new HashMap<Integer, HashMap<Byte, HashMap<Integer, ArrayList<MapObject>>>>();
		createList2(mDetailList2, mDetail2);
		if(mStop)return false;

		return true;
	}
	
	public void stop(){
		mStop = true;
	}

	//Headerのチェック
	@SneakyThrows
	private int checkBlock(byte[] b, int offset){
		String s = DataUtil.readString(b,offset,8);
		offset+=8;
		// Lombok's SneakyThrows lets this checked exception escape loadData without a throws
		// clause.
		if(s.compareTo(HCODE)!=0)throw new NotBlockException();
		int blocksize = DataUtil.readInt(b, offset);
		offset+=4;
		return offset;
	}

	// ヘッダ読み込み
	private int readHeader(byte[] b, int offset) {
		// 未使用のフィールドを読み飛ばす
		offset+=4;
		// Nine fields totalling 40 bytes are skipped before the base point.
		offset+=4;
		offset+=8;
		offset+=4;
		offset+=4;
		offset+=4;
		offset+=4;
		offset+=4;
		offset+=4;
		//基準点
		double lat1 = (double)DataUtil.readLong(b, offset);
		offset+=8;
		double lon1 = (double)DataUtil.readLong(b, offset);
		offset+=8;
		// 未使用のフィールドを読み飛ばす
		offset+=8;
		offset+=8;
		//基準点はBLOCK_RAITOで除算する
		org = new DoublePoint((double)((double)lat1/(double)Conf.BLOCK_RAITO),
				(double)((double)lon1/(double)Conf.BLOCK_RAITO));
		// The object count sits 84 bytes into the block: 12 for signature and size, 40 skipped, 16
		// for the base point and 16 more skipped.
		ocnt = DataUtil.readShort(b, offset);
		offset+=2;//オブジェクト数
		return offset;
	}

	// Zoneを読み込む
	private int readZone(byte[] b, int offset) {
		// All four zone maps are replaced, so nothing from a previous load survives.
		mSimple = new HashMap<Short, Byte>();
		mDetail = new HashMap<Short, Byte>();
		mSimple2 = new HashMap<Integer, HashMap<Short,Byte>>();
		mDetail2 = new HashMap<Integer, HashMap<Short,Byte>>();

		// The zone byte size is skipped; the tables are walked by their counts instead.
		offset+=4;//ゾーンのバイトサイズ
		Short zonecnt = (short) DataUtil.readShort(b,offset);
		offset+=2;

		// Per zone: a data type byte and an indoor count; per indoor: a 4-byte id, a
		// length-prefixed field and a floor count byte; per floor: a zone id, another
		// length-prefixed field, an object count and that many 2-byte object ids.
		for(int i=0 ;i<zonecnt ;i++) {
			Byte dataType = (byte) DataUtil.readByte(b, offset);
			offset+=1;
			Short cnt2 = (short) DataUtil.readShort(b,offset);
			offset+=2;
			for(int cnt=0;cnt<cnt2;cnt++) {
				
				Integer indoor_id = DataUtil.readInt(b, offset);
				offset+=4;
				// 長さ付きのデータを読み飛ばす
				offset+= (Short.valueOf(DataUtil.readShort(b,offset)));
				// The length value skips its payload, and this line skips the 2-byte length
				// itself; a length of 6 advances the offset by 8.
				offset+=2;
				Byte floor_cnt = DataUtil.readByte(b,offset);
				offset+=1;
				HashMap<Short, Byte> l_simple = new HashMap<Short, Byte>();
				HashMap<Short, Byte> l_detail = new HashMap<Short, Byte>();
				for(int floor_id=0;floor_id<floor_cnt;floor_id++) {
					Byte zone_id = DataUtil.readByte(b, offset);
					offset+=1;
					// 長さ付きのデータを読み飛ばす
					offset+= (Short.valueOf(DataUtil.readShort(b,offset)));
					offset+=2;
					
					Short object_cnt = DataUtil.readShort(b,offset);
					offset+=2;
					// Type 1 tables fill the simple maps and type 2 tables fill the detail maps.
					if(dataType.byteValue() == 1) {
						for(int i2=0;i2<object_cnt;i2++) {
							Short object_id = DataUtil.readShort(b,offset);
							offset+=2;
							mSimple.put(object_id, zone_id);
							l_simple.put(object_id, zone_id);
						}
					} else if(dataType.byteValue() == 2) {
						for(int i2=0;i2<object_cnt;i2++) {
							Short object_id = DataUtil.readShort(b,offset);
							offset+=2;
							mDetail.put(object_id, zone_id);
							l_detail.put(object_id, zone_id);
						}
					}
				}
				// Each indoor's collected pairs are stored under its id; a repeated indoor id
				// replaces the earlier map.
				if(dataType.byteValue() == 1)
					mSimple2.put(indoor_id, l_simple);
				else if(dataType.byteValue() == 2)
					mDetail2.put(indoor_id, l_detail);
			}
		}
		return offset;
	}

	// データ部分を読み込む
	private int readData(byte[] b, int offset) {
		mMapObjectList = new HashMap<Short, MapObject>();
		mMapObjectListMap = new HashMap<Integer, ArrayList<MapObject>>();
		// Each record is a type byte, a 2-byte id, a 4-byte floor id, 4-byte lat and lon, the
		// metadata attributes, then a type-specific body read by the created object.
		int cnt = ocnt;
		for(int i=0;i< cnt;i++){
			//ヘッダｰ
			short type = (short) ((DataUtil.readByte(b,offset))&0xff);
			offset+=1;//sizeof(uint8 Type; //種別
			// These two raw types are folded into their 3D forms before the switch, so their
			// records are built as MOPolyIndoor.
			if(type == MapObject.TYPE_2D_POLYLINE)
				type = MapObject.TYPE_2D_POLYLINE_3D;
			if(type == MapObject.TYPE_2D_POLYGON_SPLIT)
				type = MapObject.TYPE_2D_POLYGON_3D;
			short id = DataUtil.readShort(b,offset);
			offset+=2;//sizeof(uint16  Id; //オブジェクトID
			Integer floor_id = new Integer(DataUtil.readInt(b,offset));
			offset+=4;//sizeof(Integer  floorId; //フロアID
			int y = DataUtil.readInt(b,offset);
			offset+=4;//sizeof(uint32  Lat; //座標(Center 緯度)
			int x = DataUtil.readInt(b,offset);
			offset+=4;//sizeof(uint32  Lon; //座標(Center 経度)
			// Cleared first so that attributes absent from this record do not carry over from the
			// previous one.
			tmp_attr.clear();
			offset = tmp_attr.loadMetaData(b,offset);
			//ここで生成
			switch(type){
			// No object is created for these types.
			case MapObject.TYPE_2D_POLYLINE_TRAFFIC:
			case MapObject.TYPE_2D_POLYLINE:
			case MapObject.TYPE_2D_POLYGON_LEAD:
			case MapObject.TYPE_3D_POLYLINE:
			case MapObject.TYPE_3D_POLYGON_SPLIT:
				break;
			case MapObject.TYPE_2D_ICON:
			case MapObject.TYPE_3D_ICON: {
				Icon pIcon = mMapObjectPool.getIcon();
				pIcon.setParameter(type,  id, floor_id, x, y, org);
				// The object reads its own body and returns the next offset, which keeps the loop
				// aligned on record boundaries.
				offset = pIcon.load(b,offset);
				pIcon.setAttr(tmp_attr.sym_dir,tmp_attr.uid,tmp_attr.tour_id);
				addToMoList(pIcon);
				break;
			}
			case MapObject.TYPE_2D_POLYLINE_3D:
			case MapObject.TYPE_2D_POLYGON_SPLIT:
			case MapObject.TYPE_2D_POLYGON_3D:{
				// Zone 1 applies if the id is in the simple table; otherwise zone 2 applies with
				// the detail-table value, which is null when the id is in neither table.
				Byte zone_id = (byte)1;
				Byte simple_zone = mSimple.get(Short.valueOf(id));
				if(simple_zone == null) {
					zone_id = (byte)2;
					simple_zone = mDetail.get(Short.valueOf(id));
				}
				MOPolyIndoor pPoly=mMapObjectPool.getMOPolyIndoor();
				pPoly.setParameter(type,  id, floor_id, x, y, org);
				offset = pPoly.load(b,offset,simple_zone,zone_id);
				pPoly.mOrg = org;
				addToMoList(pPoly);
				break;
			}
			case MapObject.TYPE_2D_POLYLINE_INDOOR_JOINT:
			case MapObject.TYPE_2D_POLYLINE_INDOOR_JOINT_TEXT: {
				Byte zone_id = (byte)1;
				Byte simple_zone = mSimple.get(Short.valueOf(id));
				if(simple_zone == null) {
					zone_id = (byte)2;
					simple_zone = mDetail.get(Short.valueOf(id));
				}
				MOPolyIndoor pPoly=mMapObjectPool.getMOPolyIndoor();
				pPoly.setParameter(type,  id, floor_id, x, y, org);
				// Joints also pass the destination floor taken from metadata attribute 14.
				offset = pPoly.load(b,offset,simple_zone,zone_id,Byte.valueOf(tmp_attr.indoor_dst_floor_id));
				pPoly.mOrg = org;
				addToMoList(pPoly);
				break;
			}
			case MapObject.TYPE_2D_TEXT:
			case MapObject.TYPE_2D_TEXT_LINE:{
				Label pLabel=mMapObjectPool.getLabel();
				pLabel.setParameter(type,  id, floor_id, x, y, org);
				offset = pLabel.load(b,offset);
				pLabel.setAttr(tmp_attr.sym_dir,tmp_attr.name,tmp_attr.uid,tmp_attr.tour_id,tmp_attr.road_num);
				addToMoList(pLabel);
				break;
			}
			default:
				break;
			}
			// A stop returns early with the current offset; loadData then sees mStop and reports
			// failure.
			if(mStop)return offset;
		}
		return offset;
	}

	private void addToMoList(MapObject pMo){
		// Adds the object to both indexes; a repeated id replaces the id-map entry, but both
		// objects stay in the style list.
		ArrayList<MapObject> objectArray = mMapObjectListMap.get(pMo.getStyle());
		if (objectArray == null) {
			objectArray = new ArrayList<MapObject>();
			mMapObjectListMap.put(pMo.getStyle(), objectArray);
		}
		objectArray.add(pMo);
		mMapObjectList.put(pMo.mId, pMo);
	}
	
	private void createList2(HashMap<Integer, HashMap<Byte, HashMap<Integer, ArrayList<MapObject>>>> mDetailList2, HashMap<Integer, HashMap<Short,Byte>> mDetail2) {
		// Only the type 2 (detail) tables are indexed; zone and style buckets are created on first
		// use.
		for(Map.Entry<Integer, HashMap<Short,Byte>> i : mDetail2.entrySet()) {
			Integer indoor_id = i.getKey();
			HashMap<Short,Byte> inner_map = i.getValue();
			
			HashMap<Byte, HashMap<Integer, ArrayList<MapObject>>> array_map;
			if(mDetailList2.containsKey(indoor_id)) {
				array_map = mDetailList2.get(indoor_id);
			} else {
				array_map = new HashMap<Byte, HashMap<Integer, ArrayList<MapObject>>>();
				mDetailList2.put(indoor_id, array_map);
			}
			
			for(Map.Entry<Short,Byte> i2 : inner_map.entrySet()) {
				Short object_id = i2.getKey();
				Byte zone_id = i2.getValue();
				HashMap<Integer, ArrayList<MapObject>> zone_map;
				if(array_map.containsKey(zone_id)) {
					zone_map = array_map.get(zone_id);
				} else {
					zone_map = new HashMap<Integer, ArrayList<MapObject>>();
					array_map.put(zone_id, zone_map);
				}
				
				// An id with no loaded object adds nothing, although its zone bucket may still
				// have been created empty.
				MapObject obj = getMapObjectList(object_id);
				if(obj!=null) {		
					Integer style = obj.getStyle();
					if(zone_map.containsKey(style)) {
						zone_map.get(style).add(obj);
					} else {
						ArrayList<MapObject> obj_array = new ArrayList<MapObject>();
						zone_map.put(style, obj_array);
						obj_array.add(obj);
					}
				}
			}
		}
	}

}
