/*
 * A list of PollenInfoData entries with a save time, a cache flag and a hash string, stored as a
 * whole in one app-private file with Java serialization. serialize stamps the save time and writes
 * the list, unserialize reads it back marked as cached, and deleteSaveData removes the file.
 * Equality and hash code come only from the hash string set through setHash, not from the entries.
 */
package jp.co.weltalin.android.apps.mic.maps.data;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class PollenInfoDataList extends ArrayList<PollenInfoData> {
	private static final long serialVersionUID = 860464119769123749L;

	public static final String LIST_SAVEFILE_NAME = "pollendata_list.txt";

	private long saveTime = 0L;
	private boolean isCache = false;
	/**
	 * Must not be null, since equals and hashCode call methods on it; the default empty string
	 * makes two lists with no hash set equal.
	 */
	private String hashCode = "";



	public void setSaveTime(long time) {
		this.saveTime = time;
	}
	public long getSaveTime() {
		return saveTime;
	}

	public void isCache(boolean arg) {
		this.isCache = arg;
	}
	public boolean isCache() {
		return isCache;
	}

	public void setHash(String hashCode){
		this.hashCode = hashCode;
	}
	public String getHash(){
		return hashCode;
	}

	/**
	 * Returns true only when the whole list is written and closed without an exception; the save
	 * time is set on the caller's list first.
	 */
	public static boolean serialize(PollenInfoDataList list, long saveTime, Context context){
		boolean result = false;
		FileOutputStream fos = null;
		try{
			//序列化
			fos = context.openFileOutput(LIST_SAVEFILE_NAME, context.MODE_PRIVATE);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			list.setSaveTime(saveTime);
			oos.writeObject(list);
			oos.close();;
			result = true;

		}catch(Exception e){
		}finally{
			if (fos != null) {
				try { fos.close(); } catch (Exception e) { }
			}
		}
		return result;
	}

	/**
	 * Returns null when the file is missing or cannot be read back as this class.
	 */
	public static PollenInfoDataList unserialize(Context context){
		PollenInfoDataList pollenInfoDataList = null;
		FileInputStream fis = null;
		try{
			//逆序列化
			fis = context.openFileInput(LIST_SAVEFILE_NAME);
			ObjectInputStream ois = new ObjectInputStream(fis);

			pollenInfoDataList = (PollenInfoDataList)ois.readObject();
			pollenInfoDataList.isCache(true);
			ois.close();
		}catch(Exception e){
		}finally{
			if (fis != null) {
				try { fis.close(); } catch (Exception e) { }
			}
		}
		return pollenInfoDataList;
	}

	public static void deleteSaveData(Context context){
		try{
			context.deleteFile(LIST_SAVEFILE_NAME);
		}catch(Exception e){
		}
	}

	@Override
	public boolean equals(Object object) {

		boolean result = false;

		if (object instanceof PollenInfoDataList) {
			PollenInfoDataList pollenInfoDataList = (PollenInfoDataList)object;

			// Entries are not compared, so lists with the same hash are equal even when their
			// contents differ.
			result = (hashCode.equals(pollenInfoDataList.hashCode));
		}
		return result;
	}

	@Override
	public int hashCode() {
		return hashCode.hashCode();
	}

}
