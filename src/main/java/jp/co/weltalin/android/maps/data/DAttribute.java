/*
 * Holds the attributes of one map object record and fills them from a list of typed,
 * length-prefixed metadata entries. BlockIndoor clears and refills one instance per record, then
 * copies fields such as sym_dir, uid and tour_id into the object it creates. buildUid turns a uid
 * into hex text.
 */
package jp.co.weltalin.android.maps.data;

import java.util.ArrayList;

public class DAttribute{
	public DAttribute(){}
	public String name = null;
	public String mention = null;
	public String evel = null;
	public int	sym_dir=0;
	public int	str_dir=0;
	public int	floor=0; //階数
	public String	road_num= null; //道路標識用テキスト
	public byte[] 	uid=null; //ByteArray
	public String	tour_id= null;//TourID
	public ArrayList<String> sym_id = null;//ID配列
	public int indoor_dst_indoor_id = 0;
	public byte indoor_dst_floor_id = 0;
	public int group_id = 0;
	public byte end_flg = 0;
	
	public int special_icon = 0;
	
    public String	_regulation_id; //規制情報ID
    public String	_regulation_comment; //規制情報コメント
    public String	_regulation_date; //規制日時
    
	/**
	 * Resets the fields listed here to their defaults so that a reused instance starts the next
	 * record fresh.
	 */
	public void clear(){
		name = null;
		mention = null;
		evel = null;
		sym_dir=0;
		str_dir=0;
		floor=0; //階数
		road_num= null; //道路標識用テキスト
		uid=null; //ByteArray
		tour_id= null;//TourID
		sym_id = null;//ID配列
		indoor_dst_indoor_id = 0;
		indoor_dst_floor_id = 0;
		this.special_icon = 0;
		end_flg = 0;
	}

	/**
	 * UIDを文字列に変換
	 * @param uid
	 *   UID
	 * 
	 * @return UID文字列
	 */
	public static String buildUid(byte[] uid){
		// Each byte becomes two lowercase hex digits, negative bytes included: {0x0A, (byte)0xFF}
		// gives "0aff".
		if(uid == null)return null;
		StringBuffer tUid= new StringBuffer();
		for(byte ui: uid){
			tUid.append(String.format("%02x",ui));
		}
		return tUid.toString();
	}
	/**
	 * メタデータを読み込み
	 */
	int loadMetaData(byte[] b,int offset){
    	//属性数
		byte acnt = DataUtil.readByte(b,offset); offset+=1;
		// Each attribute is a 1-byte unsigned type, a 2-byte size and then size bytes of payload.
		for(int i=0;i<acnt;i++){
			short type = (short)DataUtil.readUByte(b,offset);offset+=1;
			int	size = DataUtil.readShort(b,offset);offset+=2;
			// Every case advances by size rather than by what it read, so a 2-byte value stored in
			// a 4-byte slot still leaves the offset on the next attribute.
			switch(type){
			case 1:
				name = DataUtil.readString(b,offset,size); offset+=size;
				break;
			case 2:
				mention = DataUtil.readString(b,offset,size); offset+=size;
				break;
			case 3:
				evel = DataUtil.readString(b,offset,size); offset+=size;
				break;
			case 4:
				sym_dir=DataUtil.readUShort(b,offset); offset+=size;
				break;
			case 5:
				str_dir=DataUtil.readUShort(b,offset); offset+=size;
				break;
			case 6:
				// uid gets its own copy, so it stays valid after the block buffer is reused.
				uid = new byte[size]; System.arraycopy(b,offset,uid, 0, size); offset+=size;
				break;
			case 7:
				/** 文字列化したPUID */
				DataUtil.readString(b, offset, size); offset+=size;
				break;
			case 8:
				floor = DataUtil.readUShort(b,offset);offset+=size;
				break;
			case 9:
				// Read and discarded like type 7; only the offset advance matters.
				DataUtil.readString(b,offset,size); offset+=size;
				break;
		    case 10:
		    	road_num = DataUtil.readString(b,offset,size); offset+=size;
				break;
		    case 11:
			    // Repeated type 11 attributes accumulate in sym_id in read order.
			    if(sym_id==null)sym_id = new ArrayList<String>();
		    	sym_id.add(DataUtil.readString(b,offset,size));
		    	offset+=size;
				break;
		    case 12:
		    	tour_id = DataUtil.readString(b,offset,size); offset+=size;
		    	break;
		    case 13:
		    	indoor_dst_indoor_id = (int) DataUtil.readInt(b,offset); offset+=size;
		    	break;
		    case 14:
		    	indoor_dst_floor_id = (byte) DataUtil.readByte(b,offset); offset+=size;
		    	break;
		    case 15:
		    	group_id = (int) DataUtil.readInt(b,offset); offset+=size;
		    	break;
		    case 16:
		    	special_icon = (int) DataUtil.readUShort(b,offset); offset+=size;
		    	break;
		    case 201:
		    	end_flg = DataUtil.readByte(b,offset);offset+=size;
		    	break;
			case 202:
				_regulation_id = DataUtil.readString(b,offset,size); offset+=size;
				break;
			case 203:
				_regulation_comment = DataUtil.readString(b,offset,size); offset+=size;
				break;
			case 204:
				_regulation_date = DataUtil.readString(b,offset,size); offset+=size;
				break;
			default:
				// 未対応の属性は読み飛ばす
				offset+=size;
				break;
			}
		}
		return offset;
	}
}
