package jp.co.weltalin.android.maps.figure;

import java.util.List;

/**
 * The layer passes lists it reuses and clears later, and it ignores the returned values.
 */
public interface MarkerLabelListener {
	/**
	 * 追加対象のGEOHASH一覧を通知する
	 * @param newGeoHashList 追加対象のGEOHASH一覧
	 */
	public boolean onGeoHashAdded(List<String> newGeoHashList);

	/**
	 * 削除対象のGEOHASH一覧を通知する
	 * @param removeGeoHashList 削除対象のGEOHASH一覧
	 */
	public boolean onGeoHashDeleted(List<String> removeGeoHashList);
}
