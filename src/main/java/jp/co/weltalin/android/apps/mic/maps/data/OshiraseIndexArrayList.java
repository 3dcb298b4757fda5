package jp.co.weltalin.android.apps.mic.maps.data;

import android.content.Context;
import android.os.Handler;

import jp.co.weltalin.android.apps.mic.maps.AppLog;
import jp.co.weltalin.android.apps.mic.maps.view.BadgeManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @brief お知らせインデックスリスト
 *
 * このクラス内では開封状態と保存時間を保持し、永続化の対象とする。
 */
public class OshiraseIndexArrayList extends ConcurrentHashMap<String, OshiraseIndex>{

	/**
	 * Shared result of load; every caller gets this same instance, so changes made through it are
	 * seen by later loads until initialize or destroy resets it.
	 */
	static OshiraseIndexArrayList cache = null;

	/**
	 * インデックスファイルの保存場所
	 */
	public static final String FILE_NAME = "oshiraes_index.txt";

	/**
	 * Stored with the file written by save; if this changes, an existing file fails to load and is
	 * deleted, giving an empty list.
	 */
	private static final long serialVersionUID = 2L;

	public static final String TAG = "OshiraseIndex";

	/**
	 * 最終保存時間
	 */
	private long saveTimeMillis;

	/**
	 * Computed in int before widening: 1,209,600,000 ms. Any span over 24 days overflows int
	 * unless a long literal is used.
	 */
	public static final long twoweeksTime = 14 * 24 * 60 * 60 * 1000; 

	/**
	 * 保存処理
	 * 
	 * @param context
	 * @param indexList
	 */
	public static synchronized boolean save(Context context, OshiraseIndexArrayList indexList){

		// True when indexList is null (nothing written); false only if writing throws.
		boolean resultFlg = true;

		try {

			if(indexList != null){

				// 保存時間更新
				indexList.setSaveTimeMillis(System.currentTimeMillis());

				// Each save replaces the whole file.
				FileOutputStream fos = context.openFileOutput(FILE_NAME , Context.MODE_PRIVATE);
				ObjectOutputStream out = new ObjectOutputStream(fos);
				out.writeObject(indexList);
				out.close();

				AppLog.d(TAG, "serialize Success");
			}
			
		} catch (Exception e) {
			
			resultFlg = false;
			AppLog.e(TAG, e.getMessage(), e);
		}
		
		return resultFlg;
	}
	
	public synchronized boolean save(Context context){
		return OshiraseIndexArrayList.save(context, this);
	}
	
	public static synchronized void saveAsync(final Context context){
		
		// Handler() binds to the calling thread's Looper, so this must run on a Looper thread and
		// the task runs later on that same thread.
		Handler handler = new Handler();

		handler.post(new SaveIndexTask(context));

	}
	
	public static synchronized OshiraseIndexArrayList load(Context context){

		AppLog.d(TAG, "#load");
		
		// キャッシュがある場合はそのまま利用
		if(cache != null){
			
			AppLog.d(TAG, "Using Index Cache.");
			return cache;

		}else{
			
			OshiraseIndexArrayList indexList = new OshiraseIndexArrayList();

			try {

				FileInputStream fis = context.openFileInput(FILE_NAME);
				ObjectInputStream in = new ObjectInputStream(fis);
				indexList = (OshiraseIndexArrayList) in.readObject();
				in.close();

				AppLog.i(TAG, "load success. size=" + (indexList != null ? indexList.size() : 0));

			} catch (Exception e) {
				AppLog.e(TAG, e.getMessage(), e);
				AppLog.w(TAG, "Remove Index File Because Exception.");

				// ファイルの読み込みでエラーが発生したらファイル自体を削除する
				delete(context);
			}
			
			// ファイル読み込みに失敗した場合は空リストを作成する
			cache = (indexList != null) ? indexList.checkValidData() : new OshiraseIndexArrayList();
			
			return cache;
		}

	}

	public static synchronized boolean delete(Context context){

		boolean result = false;

		try {
			String fullPath = context.getFilesDir().getPath() + "/" + FILE_NAME;

			File file = new File(fullPath);

			if(file.exists()){
				AppLog.d(TAG, "remove file: " + fullPath);
				context.deleteFile(FILE_NAME);
			}

			// Also true when no file existed; false only on an exception.
			result = true;

		} catch (Exception e) {
			AppLog.e(TAG, e.getMessage(), e);
		}

		return result;

	}

	public synchronized long getSaveTimeMillis() {
		return saveTimeMillis;
	}

	public synchronized void setSaveTimeMillis(long saveTimeMillis) {
		this.saveTimeMillis = saveTimeMillis;
	}

	/**
	 * 未開封のお知らせが存在するかのみ判定する。
	 * 
	 * @param oshiraseList
	 * @return
	 */
	public synchronized boolean hasNewItem(OshiraseDataArrayList oshiraseList){

		AppLog.d(TAG, "#hasNewItem: size=" + size());

		boolean newFlg = false;

		if(oshiraseList != null){

			for(OshiraseDataBase onsen : oshiraseList){

				String noticeId = onsen.getNoticeId();

				// Every notice needs a non-null ID, since ConcurrentHashMap rejects null keys.
				// Notices absent from the index never count as new.
				if(containsKey(noticeId)){

					OshiraseIndex newIndex = get(noticeId);

					if(newIndex != null){

						if(!newIndex.isShowed()){
							AppLog.i(TAG, "未表示: " + newIndex.getNoticeId());
							newFlg = true;
							break;
						}

					}

				}

			}

		}

		return newFlg;
	}


	/**
	 * 2週間以降連続の場合は未読判定にしない
	 * 
	 * @param oshiraseList
	 * @return
	 */
	public synchronized int hasNewItemCounts(OshiraseDataArrayList oshiraseList){

		AppLog.d(TAG, "#hasNewItem: size=" + size());

		int counts = 0;

		if(oshiraseList != null){

			for(OshiraseDataBase onsen : oshiraseList){

				String noticeId = onsen.getNoticeId();

				if(containsKey(noticeId)){

					OshiraseIndex newIndex = get(noticeId);

					if(newIndex != null){
						
						if(!newIndex.isShowed()){

							Calendar cal = Calendar.getInstance();
							//今
							long c = cal.getTimeInMillis();
							//作成日
							long ct = newIndex.getCreateDateTimeMillis();
							//更新日
							long ut = newIndex.getUpdateDate().getTime();
							
							//2週間以上更新されていないし、作成日から2週間以上新規でもなければ未読にしない
							if((c-ut)>twoweeksTime && (ct-ut)>twoweeksTime){
								// Changes only the in-memory (cached) entry; it is not written
								// until save is called.
								newIndex.setShowed(true);
							}else{
								counts++;
							}
							AppLog.i(TAG, "未表示: " + counts);
						}
					}
				}

			}

		}

		return counts;
	}

	/**
	 * お知らせの新着判定を行う。
	 * 
	 * @param context
	 * @return
	 */
	public synchronized static boolean checkNewItem(Context context){

		AppLog.d(TAG, "#checkNewItem");

		boolean hasNew = false;

		BadgeManager bm = BadgeManager.getInstance();
		OshiraseDataArrayList oshilist		= bm.getOshiraseDataList();
		OshiraseIndexArrayList indexList	 	= OshiraseIndexArrayList.load(context);

		if(indexList != null && oshilist != null){
			hasNew = indexList.hasNewItem(oshilist);
		}

		return hasNew;
	}

	/**
	 * お知らせの新着判定を行う。
	 * 2週間以降連続の場合は未読判定にしない
	 * 
	 * @param context
	 * @return
	 */
	public synchronized static int checkNewItemCounts(Context context){

		AppLog.d(TAG, "#checkNewItem");

		int hasNew = 0;

		BadgeManager bm = BadgeManager.getInstance();
		OshiraseDataArrayList oshilist		 = bm.getOshiraseDataList();
		OshiraseIndexArrayList indexList	 	 = OshiraseIndexArrayList.load(context);

		if(indexList != null && oshilist != null){
			// May mark stale entries as shown in the cached list as a side effect.
			hasNew = indexList.hasNewItemCounts(oshilist);
		}

		return hasNew;
	}
	
	/**
	 * ローカルとサーバーのお知らせ情報をマージする。
	 * 
	 * @param server
	 * @return
	 */
	public synchronized OshiraseIndexArrayList merge(OshiraseIndexArrayList server){

		AppLog.d(TAG, "#merge");

		if(server != null){

			for(Map.Entry<String, OshiraseIndex> entry : server.entrySet()){

				if(entry != null){

					String key = entry.getKey();
					OshiraseIndex serverIndex = entry.getValue();
					OshiraseIndex localIndex = null;

					// An existing entry keeps its local state; only the expiry and update dates
					// come from the server.
					if(containsKey(key)){
						// マージ
						AppLog.d(TAG, " Found");
						localIndex = get(key);

						// 有効期限と更新日時のみマージする
						localIndex.setExpireDate(serverIndex.getExpireDate());
						localIndex.setUpdateDate(serverIndex.getUpdateDate());

						put(key, localIndex);

					} else {
						AppLog.d(TAG, " Not Found");
						// The server's own object is stored, not a copy.
						put(key, serverIndex);
					}

				} else {
					AppLog.v(TAG, "インデックスデータがnull");
				}

			}
		}

		return this;

	}

	public synchronized OshiraseIndex findByNoticeId(String noticeId){

		OshiraseIndex data = null;

		if(containsKey(noticeId)){
			data = get(noticeId);
		}

		return data;
	}

	public void dump(){
	}


	/**
	 * A later notice with the same ID replaces an earlier one; notices with no index are skipped.
	 */
	public static OshiraseIndexArrayList buildIndex(OshiraseDataArrayList oshiraseList){

		OshiraseIndexArrayList indexList = new OshiraseIndexArrayList();

		if(oshiraseList != null){

			for(OshiraseDataBase oshirase : oshiraseList){

				OshiraseIndex index = OshiraseIndex.createIndex(oshirase);

				if(index != null){
					indexList.put(index.getNoticeId(), index);
				}

			}

		}

		return indexList;

	}
	
	/**
	 * Noticeidの無いデータを削除する
	 * @return
	 */
	public synchronized OshiraseIndexArrayList checkValidData(){
		
		OshiraseIndexArrayList checkList = new OshiraseIndexArrayList();

		int i = 0;
		// Keys are rebuilt from each entry's notice ID, not the stored key; if two entries share
		// an ID, the one iterated last wins.
		for(Map.Entry<String, OshiraseIndex> entry : entrySet()){

			OshiraseIndex indexData = entry.getValue();
			
			String noticeId = indexData.getNoticeId();
			
			if(noticeId != null && !"".equals(noticeId)){
				checkList.put(noticeId, indexData);
			}
			
			i++;
		}
		
		return checkList;
		
	}
	
	/**
	 * キャッシュの削除
	 */
	public static void initialize(){
		cache = null;
		AppLog.d(TAG,"indexArrayList Initialize");
	}
	
	/**
	 * キャッシュのNULL代入
	 */
	public static void destroy(){
		// Clearing first empties the map for anyone still holding it, unlike initialize.
		if(null != cache)
			cache.clear();
		cache = null;
		AppLog.d(TAG,"indexArrayList to Null");
	}


}
