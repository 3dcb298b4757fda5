/*
 * Keeps one saved map state in a single app-private file using Java serialization. saveV2
 * overwrites that file on every call, loadV2 reads it back only if isExists finds it, and delete
 * removes it. All three resolve the same name under the app's files directory, which is where
 * openFileOutput and openFileInput place it. Failures never propagate: they are logged, and loadV2
 * then returns null.
 */
package jp.co.weltalin.android.apps.mic.maps.tabmaps;

import android.content.Context;

import java.io.File;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

import jp.co.weltalin.android.apps.mic.maps.AppLog;

public class MapMementoManager {
    /**
     * ログ用タグ
     */
    public static final String TAG = MapMementoManager.class.getSimpleName();

    public static final String STATE_FILENAME = "MapSaveState";

    /**
     * 地図の状態をストレージに書き出す
     * 
     * @param context コンテキスト
     * @param state 保存する地図の状態
     */
    public static void saveV2(final Context context, final MementoV2 state) {

        AppLog.debug(TAG, "MapMementManager#save()");

        // Because errors are only logged, callers get no signal that a save failed; a later loadV2
        // of an unreadable file yields null.
        try {
            /*
             * ファイルの書き出し オブジェクトを保存するための仕組みはSerializable型。
             * このインターフェースをクラスにimplementsするだけで、 オブジェクトのフィールドの状態を保存可能な形式に変換。
             */
            OutputStream outFile = context.openFileOutput(STATE_FILENAME, Context.MODE_PRIVATE);
            // Nested finally blocks close each stream even when writeObject throws, for example on
            // a referenced object that is not Serializable.
            try {
                ObjectOutputStream outStream = new ObjectOutputStream(outFile);
                try {
                    outStream.writeObject(state);
                } finally {
                    // 後始末
                    outStream.close();
                }
            } finally {
                outFile.close();
            }

            AppLog.debug(TAG, " save Success");

        } catch (Exception e) {
            AppLog.error(TAG, "ERROR: " + e.getLocalizedMessage());
            AppLog.logException(e);
        }
    }

    /**
     * ストレージから地図の状態を読み込む
     * 
     * @param context コンテキスト
     * @return 読み込んだ地図の状態。無い場合や失敗した場合null
     */
    public static MementoV2 loadV2(final Context context) {
        AppLog.debug(TAG, "MapMementManager#load()");

        MementoV2 state = null;

        // Checking existence first avoids the exception openFileInput throws for a missing file,
        // so a first run just logs and returns null.
        if (!isExists(context)) {
            AppLog.debug(TAG, " file dose not exits.");
        } else {
            /*
             * ストレージから読み込みし、オブジェクト復帰
             */
            try {
                // ファイルの読み込み
                InputStream inFile = context.openFileInput(STATE_FILENAME);
                try {
                    ObjectInputStream inStream = new ObjectInputStream(inFile);
                    try {
                        // A file holding some other class fails this cast; the ClassCastException
                        // is caught below and null is returned.
                        state = (MementoV2) inStream.readObject();
                    } finally {
                        // 後始末
                        inStream.close();
                    }
                } finally {
                    inFile.close();
                }

                AppLog.debug(TAG, " load Success");

            } catch (Exception e) {
                AppLog.error(TAG, "ERROR: " + e.getLocalizedMessage());
                e.printStackTrace();
            }
        }
        return state;
    }

    /**
     * ストレージに地図状態の保存ファイルが存在するか
     * 
     * @param context コンテキスト
     * @return 存在すればtrue
     */
    public static boolean isExists(final Context context) {
        AppLog.debug(TAG, "MapMementManager#isExists()");

        String restoredText = context.getFilesDir().getAbsolutePath() + "/" + STATE_FILENAME;
        File f = new File(restoredText);
        return f.exists();
    }

    public static void delete(final Context context) {
        AppLog.debug(TAG, "MapMementManager#delete()");
        // Deletion is skipped when no file exists, so repeated calls do nothing further.
        if (MapMementoManager.isExists(context)) {
            // 前回の閲覧情報ファイルを削除
            try {
                String restoredText = context.getFilesDir().getAbsolutePath() + "/" + MapMementoManager.STATE_FILENAME;
                File f = new File(restoredText);
                f.delete();
                AppLog.debug(TAG, "delete()");
            } catch (Exception e) {
                AppLog.error(TAG, "ERROR: " + e.getLocalizedMessage());
                AppLog.logException(e);
            }
        }
    }

}
