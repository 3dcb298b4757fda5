/*
 * Manages a set of named saved map states. An in-memory index of MementoInfo entries is mirrored
 * to a JSON file through Jackson. Each entry's ID also names a data file holding a Java-serialized
 * MementoV2 and an optional PNG screenshot. The constructor loads the index, and add, remove,
 * editName and removeAll change the list and its files together. The static getMemento reads an
 * entry back, choosing between the old and new serialized formats by whether the ID carries the
 * _v2 suffix.
 */
package jp.co.weltalin.android.apps.mic.maps.tabmaps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

import jp.co.weltalin.android.apps.mic.maps.AppLog;
import jp.co.weltalin.android.apps.mic.maps.exception.YahooMapHandlingException;

/**
 * MementoInfoとそのリストファイルを管理する。
 */
public class MementoManager implements Iterable<MementoInfo> {
    
	/**
	 * Format numbers returned by mementVersion; VER_02 marks IDs that carry the _v2 suffix.
	 */
	public static final int VER_01 = 1;
	public static final int VER_02 = 2;
	
	/**
     * ログ用タグ
     */
    public static final String TAG = MementoManager.class.getSimpleName();
    
    /** コンテキスト */
    private final Context context;
        
    /** 保存してある復帰情報リスト内容 */
    private MementoInfoList mementInfoList = new MementoInfoList();

    /** メメントリストを保存しているファイル名 */
    private static final String MEMENTO_INFO_LIST_FILE_PATH = "memento_info_list.dat";
    
    /** メメントを保存しているファイル名接頭辞 */
    private static final String MEMENTO_DATA_FILE_PATH_PREFIX = "memento_data_";
    
    /** スクリーンショットを保存しているファイル名接頭辞 */
    private static final String MEMENTO_SCREEN_CAPTURE_IMAGE_FILE_PATH_PREFIX = "memento_image_";

    /** ファイル識別用 */
    public static final String MEMENT_FILENAME_V2_SUFFIX = "_v2";
    
    /** メメントIDを指定するインテントエクストラのキー */
    public static final String INTENT_EXTRA_KEY_MEMENTO_ID = "mementid";
    
    /**
     * コンストラクタ。
     * @param appContext アプリケーションコンテキスト
     */
    public MementoManager(final Context appContext) {
        // If loading fails or no index exists, the empty list from the field initializer remains,
        // so a new manager is usable on first run.
        context = appContext;
        loadMementoInfoList();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Iterator<MementoInfo> iterator() {
        // Iterates the live list, so calling add or remove during iteration can raise
        // ConcurrentModificationException.
        return mementInfoList.list.iterator();
    }

    /**
     * インデクス指定したメメントを取得
     * @param index 指定したいインデクス
     * @return 対象のメメントを指すMementoIdクラス
     */
    public MementoInfo get(int index) {
        // Only the upper bound is checked: an index at or past the end gives null, while a
        // negative index reaches ArrayList.get, which throws.
        if (index < mementInfoList.list.size()) {
            return mementInfoList.list.get(index);
        } else {
            return null;
        }
    }
    
    /**
     * 限定保存ID指定したMementoを取得。
     * @param id 限定保存ID
     * @return 対象のメメントを指すMementoIdクラス。無い場合null。
     */
    public MementoInfo get(String id) {
        MementoInfo memento = null;
        // Linear scan that returns the first match; IDs created in the same millisecond are equal,
        // and then only the earlier entry is found. A null id matches nothing.
        for (MementoInfo mementoInfo : this.mementInfoList.list) {
            if (mementoInfo.getId().equals(id)) {
                memento = mementoInfo;
                break;
            }
        }
        return memento;
    }
    
    /**
     * 存在しているメメントの数を取得。
     * @return 存在しているメメントの数
     */
    public int count() {
        return mementInfoList.list.size();
    }
    
    /**
     * 新規メメントを追加する。
     * @param memento 保存するメメントインスタンス
     * @param name メメントの名前
     * @return 保存完了した結果のメメントID
     * @throws IOException ファイルの保存に失敗した場合
     */
    public String add(MementoV2 memento, String name) throws IOException {
        // The data file is written before the index is touched, so an IOException there leaves the
        // list unchanged; if saving the index fails afterwards, the entry stays in memory but not
        // in the index file.
        MementoInfo mementoInfo = new MementoInfo();
        mementoInfo.name = name;
        mementoInfo.id = createMementoId();
        
        saveMementoV2(memento, mementoInfo.getId());
        
        mementInfoList.list.add(mementoInfo);
        saveMementoInfoList();

        // Callers pass this ID to addScreenCaptureImage so the screenshot is stored under the same
        // name.
        return mementoInfo.getId();
    }
    
     /**
     * 限定保存用スクリーンショットを保存する。
     * @param imageId 保存するスクリーンショットに対応させるメメントID
     * @param screenShot 保存するスクリーンショット
     * @throws IOException ファイルの保存に失敗した場合
     */
    public void addScreenCaptureImage(String imageId, Bitmap screenShot) throws IOException {
        saveScreenCaptureImage(screenShot, imageId);
    }

    /**
     * memento dataにmementoインスタンスを保存する。
     * @param memento 保存するメメント
     * @param id メメントID
     * @throws IOException 
     */
    private void saveMementoV2(MementoV2 memento, String id) throws IOException {
        // Each ID gets its own file; e.g. ID 12345_v2 is written to memento_data_12345_v2,
        // replacing any earlier file of that name.
        OutputStream mementoDataStream = context.openFileOutput(getMementoFilePath(id), Context.MODE_PRIVATE);
        serializeMemento(memento, mementoDataStream);
        mementoDataStream.close();
    }
    
    /**
     * memento dataに限定保存スクリーンショットを保存する。
     * @param screenShot 保存するスクリーンショット
     * @param id メメントID
     * @throws IOException 
     */
    private void saveScreenCaptureImage(Bitmap screenShot, String id) throws IOException {
        FileOutputStream mementoDataStream = context.openFileOutput(getScreenCaptureImageFilePath(id), Context.MODE_PRIVATE);
        // PNG is lossless, so the quality argument of 100 does not change the output.
        screenShot.compress(Bitmap.CompressFormat.PNG, 100, mementoDataStream);
        mementoDataStream.close();
    }

    /**
     * 限定保存IDを使って限定保存スクリーンショットを読み込む。
     * @param id メメントID
     * @return スクリーンショット。読み込めない場合null
     */
    public Bitmap createScreenCaptureImage(String id) {
        // Any failure yields null, including a missing file for an entry saved without a
        // screenshot; decodeStream also returns null for data it cannot decode.
        Bitmap screenshot = null;
        try {
            FileInputStream is = context.openFileInput(getScreenCaptureImageFilePath(id));
            screenshot = BitmapFactory.decodeStream(is);
            is.close();
        } catch(Exception e) {
            // 読み込みに失敗した場合はnullを返す
        }
        return screenshot;
    }
    
    /**
     * 保存した時間のミリセカンドを表す値からメメントIDを生成する。
     * 同じミリセカンド内に続けて保存した場合、
     * 同じIDが生成されてしまう可能性がある事に注意。
     * @return 生成したID
     */
    private static String createMementoId() {
    	// Example: a clock reading of 12345 ms yields 12345_v2; mementVersion later checks this
    	// suffix to choose the V2 reader.
    	return System.currentTimeMillis() + MEMENT_FILENAME_V2_SUFFIX;
    }
    
    /**
     * 指定IDのMementoを削除する。
     * @param id 削除したい限定保存ID
     * @return 正常に削除のであればtrue
     * @throws IOException ファイルアクセスに失敗した場合
     */
    public boolean remove(String id) throws IOException {
        // The index is rewritten before the files are deleted; an IOException from that save
        // propagates after the entry has already left the in-memory list.
        boolean ret = false;
        MementoInfo memento = this.get(id);
        if (memento != null) {
            this.mementInfoList.list.remove(memento);
            saveMementoInfoList();
            removeMementoFiles(memento.id);
            ret = true;
        }
        return ret;
    }

    private void removeMementoFiles(String id) {
        // Both names are always attempted; Context.deleteFile returns false rather than throwing
        // when a file is absent, so entries without a screenshot pass through.
        for (String filePath : new String[] {
                getMementoFilePath(id), getScreenCaptureImageFilePath(id)}) {
            context.deleteFile(filePath);
            AppLog.debug(TAG, "delete file: " + filePath + "...Success.");
        }        
    }

    /**
     * 保存された全てメメントを削除する。
     */
    public void removeAll() {
        // The empty list is installed first, so memory is cleared even if deletion fails. The
        // index file is deleted rather than rewritten empty, so the next constructor finds no
        // index, reports that, and starts with an empty list.
        try {
            MementoInfoList backupInfoList = this.mementInfoList;
            this.mementInfoList = new MementoInfoList();
            context.deleteFile(MEMENTO_INFO_LIST_FILE_PATH);
            for (MementoInfo info : backupInfoList.list) {
                removeMementoFiles(info.id);
            }            
        } catch(Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * 指定IDの限定保存に名前を設定する。
     * @param id 設定したい名前に対応させる限定保存ID。
     * @param name 設定したい名前
     * @return 正常に設定されればtrue。失敗した場合false。
     * @throws IOException 編集結果を保存する関係でIOExceptionが発生する事が有り得る。
     */
    public boolean editName(String id, String name) throws IOException{
        boolean ret = false;
        MementoInfo memento = this.get(id);
        if (memento != null) {
            // Only the index file is rewritten; the data and image files are keyed by ID, not by
            // name, so they stay as they are.
            memento.name = name;
            saveMementoInfoList();
            ret = true;
        }
        return ret;
    }

    /**
     * MementoInfoList.datに現在のmementoInfoListを保存する。
     * @throws IOException 
     */
    private void saveMementoInfoList() throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        // Jackson writes the wrapper's public list field, giving JSON with a list array of objects
        // holding name and id.
        byte[] data = mapper.writeValueAsBytes(mementInfoList);
        OutputStream outFile = context.openFileOutput(MEMENTO_INFO_LIST_FILE_PATH, Context.MODE_PRIVATE);
        outFile.write(data);
        outFile.close();
    }

    /**
     * MementoInfoList.datファイルを読み込み、保存されている限定保存リスト情報を取得する。
     */
    private void loadMementoInfoList() {
        final boolean logOn = true;
        try {
            // Any exception, including the one for a missing file, is reported and leaves the
            // current list in place.
            mementInfoList = this.loadMementoInfoList(context);
        } catch(Exception e) {
            if (logOn) {
                AppLog.reportException(TAG, e.getMessage(), context, new YahooMapHandlingException(e));
            }
        }
    }
    
    /**
     * Throws when the index file does not exist yet, since openFileInput raises
     * FileNotFoundException for a missing file.
     */
    public static MementoInfoList loadMementoInfoList(Context context) throws IOException {
        InputStream inFile = context.openFileInput(MEMENTO_INFO_LIST_FILE_PATH);
        ObjectMapper mapper = new ObjectMapper();
        MementoInfoList mementInfoList = mapper.readValue(inFile, MementoInfoList.class);
        return mementInfoList;
    }
    
    /**
     * memento data ファイルを読み込み、Mementoインスタンスにして取得する。
     * @param id メメントID
     * @return Mementoインスタンス
     * @throws IOException 
     * @throws ClassNotFoundException 
     */
    public static Memento getMemento(Context context, String id) throws IOException, ClassNotFoundException {
        final boolean logOn = true;
        MementoV2 memento = null;
        
        final String mementoFilePath = getMementoFilePath(id);
        // The format is decided from the file name, not its contents: IDs from createMementoId
        // carry _v2, and IDs without it are read as version 1.
        final int mementVersion = mementVersion(mementoFilePath);
        
        InputStream mementoDataStream = null;
        try {
            mementoDataStream = context.openFileInput(mementoFilePath);
            // Version 1 data is read as Memento and converted, so callers always receive a
            // MementoV2 behind the Memento return type.
            if (VER_02 == mementVersion) {
            	memento = deserializeMementoV2(mementoDataStream);
            } else {
                memento = MementoV2.convert(deserializeMemento(mementoDataStream));
            }
            mementoDataStream.close();
            if (logOn) {
                AppLog.debug(TAG, "Success deserialize");
            }
        } catch (Exception e) {
            // The stream is closed before rethrowing; a failure while closing is dropped so the
            // original exception reaches the caller.
            if (mementoDataStream != null) {
                try {
                    mementoDataStream.close();
                } catch (IOException closeError) {
                    // 元の例外を優先する
                }
            }
            if (logOn) {
                AppLog.logException(TAG, e.getMessage(), e);
            }
            throw e;
        }
        return memento;
    }
    
    /**
     * メメントIDからmemento dataファイルのファイル名を取得する。
     * @param mementoId メメントID
     * @return memento dataファイルのファイル名
     */
    private static String getMementoFilePath(String mementoId) {
        final boolean logOn = true;
        String fileName = MEMENTO_DATA_FILE_PATH_PREFIX + mementoId;
        if (logOn) {
            AppLog.debug(TAG, "Memento FileName: " + fileName);
        }
        return fileName;
    }
    
    /**
     * メメントのバージョン
     * @param filePath memento dataファイルのファイル名
     * @return V2の接尾辞を含めば2、それ以外は1
     */
    public static int mementVersion(String filePath) {
    	int mementVer;
    	// The suffix may occur anywhere in the name; e.g. memento_data_12345_v2 gives 2 and
    	// memento_data_12345 gives 1.
    	if (filePath.indexOf(MEMENT_FILENAME_V2_SUFFIX) >= 0) {
    		mementVer = 2;
    	} else {
    		mementVer = 1;
    	}
    	
        AppLog.debug(TAG, "Mement Version: " + mementVer);
    	
    	return mementVer;
    }
    
    
    /**
     * メメントIDから限定保存用スクリーンショットファイルのファイル名を取得する。
     * @param mementoImageId メメントID
     * @return スクリーンショットファイルのファイル名
     */
    private static String getScreenCaptureImageFilePath(String mementoImageId) {
        String fileName = MEMENTO_SCREEN_CAPTURE_IMAGE_FILE_PATH_PREFIX + mementoImageId;
        return fileName;
    }
    
    /**
     * Mementoをシリアライズ化する。
     * @param memento
     * @param outStream
     * @throws IOException
     */
    private static void serializeMemento(MementoV2 memento, OutputStream outStream) throws IOException {
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(outStream);
        objectOutputStream.writeObject(memento);
    }

    /**
     * Mementoを逆シリアライズ化する。
     * @param inStream
     * @return マメントインスタンス
     * @throws IOException 
     * @throws ClassNotFoundException 
     */
    private static Memento deserializeMemento(InputStream inStream) throws IOException, ClassNotFoundException {
        ObjectInputStream objInStream = new ObjectInputStream(inStream);
        // A MementoV2 in the file also passes this cast, since it extends Memento.
        Memento memento = (Memento) objInStream.readObject();
        return memento;
    }
    /**
     * MementoV2を逆シリアライズ化する。
     * @param inStream
     * @return マメントインスタンス
     * @throws IOException 
     * @throws ClassNotFoundException 
     */
    private static MementoV2 deserializeMementoV2(InputStream inStream) throws IOException, ClassNotFoundException {
        ObjectInputStream objInStream = new ObjectInputStream(inStream);
        MementoV2 memento = (MementoV2) objInStream.readObject();
        return memento;
    }

    /**
     * MementoInfoを内部に持つリストクラス。
     * JSON化のための実体クラスとしても使用する。
     */
    private static class MementoInfoList {
        
        /** 内部リスト */
        public ArrayList<MementoInfo> list = new ArrayList<MementoInfo>();
    }
}
