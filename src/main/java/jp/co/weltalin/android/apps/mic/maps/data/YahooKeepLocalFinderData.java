/*
 * Holds a saved Keep place as a LocalFinderSearchData. createInstanceBy copies the Keep-side
 * fields of a KeepItem, and copyFrom overlays the search-side fields from another
 * LocalFinderSearchData: type, genre, parking, business hours, position and keep id. copyFrom
 * leaves item id, name, icon, tag and memo as they are. The nested KeepArrayList converts
 * KeepItems in order, finds an element by item id, logs its contents and batches the usable uids.
 * isModifed starts false and only its setter changes it.
 */
package jp.co.weltalin.android.apps.mic.maps.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;

import jp.co.weltalin.android.apps.mic.maps.AppLog;

public class YahooKeepLocalFinderData extends LocalFinderSearchData {

	private static final long serialVersionUID = 1L;
	public static final String TAG = YahooKeepLocalFinderData.class.getSimpleName();
	private ArrayList<BizHours> bizHorsArray;

	/**
	 * Copies only the Keep-side fields, so type, genre and business hours stay unset until
	 * copyFrom supplies them. A null item throws NullPointerException on its first getter.
	 */
	public static YahooKeepLocalFinderData createInstanceBy(KeepItem item){
		YahooKeepLocalFinderData data = new YahooKeepLocalFinderData();
		data.setItemId(item.getItemId());
		data.setName(item.getName());
		data.setIconId(item.getIconId());
		data.setKeepMemo(item.getKeepMemo());
		data.setTagId(item.getTagId());
		data.setTagName(item.getTagName());
		data.setUid(item.getUid());
		data.setLat(item.getLat());
		data.setLon(item.getLon());
		data.setKeepId(item.getKeepId());
		return data;
	}


	@Override
	public String toString(){
		String ret = " itemId: " + this.getItemId();
		ret += " Name: "+ this.getName();
		ret += " IconId: "+ this.iconId;
		ret += " TagId: " + this.tagId;
		ret += " tagName: " + tagName;
		ret += " Memo:"+ this.keepMemo;
		ret += " lat: " + this.getLat() + " lon: " + this.getLon();
		return ret;
	}

	public void copyFrom(LocalFinderSearchData data){
		String type = data.getType();
		String genreCode = data.getGenreCode();
		String parkingAvailability = data.getParkingAvailabilityCode();
		ArrayList<BizHours> bizHours = data.getBizHours();
		String genreName = data.getGenreName();
		String lat = data.getLat();
		String lon = data.getLon();
		String keepId = data.getKeepId();

		this.setType(type);
		this.setGenreCode(genreCode);
		this.setParkingAvailabilityCode(parkingAvailability);
		// The list reference from data.getBizHours() is stored as it is, not copied, so this
		// object shares that list with whatever else holds it.
		this.bizHorsArray = bizHours;
		this.setGenreName(genreName);
		this.setLat(lat);
		this.setLon(lon);
		this.setKeepId(keepId);
	}

	@Override
	public ArrayList<BizHours> getBizHours() {
		// Because of this lazy creation, this override never returns null, even for objects that
		// never went through copyFrom.
		if(this.bizHorsArray == null){
			this.bizHorsArray = new ArrayList<BizHours>();
		}
		return bizHorsArray;
	}

	private String keepMemo;

	public String getKeepMemo() {
		return keepMemo;
	}



	public void setKeepMemo(String keepMemo) {
		this.keepMemo = keepMemo;
	}

	private String itemId;
	private String iconId;
	private String tagId;
	private String tagName;


	public String getIconId() {
		return iconId;
	}



	public String getTagId() {
		return tagId;
	}



	public String getTagName() {
		return tagName;
	}



	public void setIconId(String iconId) {
		this.iconId = iconId;
	}



	public void setTagId(String tagId) {
		this.tagId = tagId;
	}



	public void setTagName(String tagName) {
		this.tagName = tagName;
	}



	public String getItemId() {
		return itemId;
	}



	public void setItemId(String itemId) {
		this.itemId = itemId;
	}



	public boolean isModifed() {
		return isModifed;
	}



	public void setModifed(boolean isModifed) {
		this.isModifed = isModifed;
	}



	private boolean isModifed = false; // ローカルで変更したか

	public YahooKeepLocalFinderData(){
		super();
		this.setModifed(false);
	}

	public static class KeepArrayList extends ArrayList<YahooKeepLocalFinderData>{

		public void dump(){
			for (Iterator iterator = this.iterator(); iterator.hasNext();) {
				YahooKeepLocalFinderData data = (YahooKeepLocalFinderData) iterator.next();
				AppLog.log(YahooKeepLocalFinderData.TAG, "" + data);
			}

		}

		private static final long serialVersionUID = 1L;

		public static KeepArrayList converFromApiResult(ArrayList<KeepItem> list){
			KeepArrayList ret = new KeepArrayList();

			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				KeepItem data = (KeepItem) iterator.next();
				YahooKeepLocalFinderData local = YahooKeepLocalFinderData.createInstanceBy(data);
				ret.add(local);
			}

			return ret;
		}
		/**
		 * Linear search that returns the index of the first element whose non-null item id equals
		 * the item id of the argument, or -1 if there is none. Null elements and elements without
		 * an id are skipped but still counted, so the index matches get(). If the argument's id is
		 * null, equals(null) is false and the result is -1.
		 */
		public int getItemPosition(YahooKeepLocalFinderData item){
			int ret = -1;
			if(item == null){
				return ret;
			}
			int idx = -1;
			for (Iterator iterator = this.iterator(); iterator.hasNext();) {
				YahooKeepLocalFinderData data = (YahooKeepLocalFinderData) iterator.next();
				idx++;
				if(data == null){
					continue;
				}
				String itemId = data.getItemId();
				String toCompId = item.getItemId();
				if(itemId == null){
					continue;
				}
				if(itemId.equals(toCompId)){
					ret = idx;
					break;
				}
			}
			return ret;
		}

		/**
		 * Groups the non-null, non-empty uids in list order into lists of chunkSize. Example: five
		 * uids with chunkSize 2 give [u1,u2] and [u3,u4], then the remainder [u5] is pushed last,
		 * so pop() returns it first; add and push both append to the end of the Stack. A chunkSize
		 * of 1 or less puts each uid in its own list.
		 */
		public Stack<ArrayList<String>> getUidChunkList(int chunkSize){
			Stack<ArrayList<String>> ret = new Stack<ArrayList<String>>();
			ArrayList<String> chunks = null;
			int chunkCount = 0;

			for (Iterator iterator = this.iterator(); iterator.hasNext();) {
				YahooKeepLocalFinderData keep = (YahooKeepLocalFinderData) iterator.next();
				String uid = keep.getUid();
				if(uid == null || "".equals(uid)){
					continue;
				}
				if(chunks == null){
					chunks = new ArrayList<String>();
				}
				chunks.add(uid);
				chunkCount++;
				if(chunkCount >= chunkSize){
					AppLog.log(TAG, "row size: " + chunks.size());
					ret.add(chunks);
					chunkCount = 0;
					// Resetting chunks to null means a new list starts only when another uid
					// arrives, so an empty list is never pushed.
					chunks = null;
				}
			}
			if(chunks != null){
				ret.push(chunks);
			}
			return ret;
		}

	}
}
