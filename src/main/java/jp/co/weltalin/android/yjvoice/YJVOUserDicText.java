/*
 * Saves and loads a user dictionary as a private app file of lines, each a written form and a
 * reading separated by a tab. The public read and write calls check their arguments and return a
 * code at once, then do the file work on a new thread. When that work finishes, a private callback
 * hands the status to onRead or onWrite, which parse the text or forward the result to the
 * caller's listener on that background thread. init must be called first so a context is available
 * for opening files.
 */
package jp.co.weltalin.android.yjvoice;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class YJVOUserDicText {
	private static final String TAG = "YJVOICE"+":"+"YJVOUserDicText";
	private static final int DIC_TEXT_NAME_STRMAX = 32;	
	private Context mContext;
	
	public YJVOUserDicText() {
		mContext = null;
	}
	
	/**
	 * 初期化を行う
	 * @param context コンテキストを設定して下さい
	 * @return エラーコード
	 */
	public int init(Context context){
		// -110 matches the null-argument code used by the read and write calls.
		if(context == null) {
			return -110;
		}
		mContext = context.getApplicationContext();
		return 0;
	}

	/**
	 * ファイルに保存されている辞書の読み込み
	 * 
	 * @param FileName ファイル名(最大文字長 32)<br>
	 * @param listener 読み込み結果の通知先
	 * @return エラーコード
	 */
	public int readUserDicText(String FileName, final YJVOUserDicTextReadListener listener) {
		int ret = 0;
		// 引数チェック
		if ( FileName == null) {
			return -110;
		}
		// Names of 1 to 32 characters pass; an empty name or one of 33 or more characters returns
		// -102.
		if( ( FileName.length() > DIC_TEXT_NAME_STRMAX)
			|| FileName.length() == 0) {
			return -102;
		}
		
		ReadCallback callback = new ReadCallback() {
			@Override
			public void onResult(int status, String text) {
				onRead(status, text, listener);
			}
		};
		
		ReadTask readTask = new ReadTask(FileName, mContext, callback);
		new Thread(readTask).start();
		// 0 only means the read thread started; the outcome reaches the listener later, from that
		// thread.
		return ret;
	}	

	/**
	 * 辞書データをファイルに書き込む<br> 
	 * @param FileName ファイル名(最大文字長 32)<br>
	 * @param ptDicData 辞書データ
	 * @param listener 書き込み結果の通知先
	 * @return エラーコード<br>
	 *          -110    引数がnull、または登録数が0<br>
	 *          -102    ファイル名の長さが不正<br>
	 *          0       書き込み開始<br>
	 */
	public int writeUserDicText(String FileName, final YJVOUserDicData ptDicData, final YJVOUserDicTextWriteListener listener){
		int ret = 0;
		// 引数チェック
		if( FileName == null || ptDicData == null) {
			return -110;
		}
		if( ( FileName.length() > DIC_TEXT_NAME_STRMAX)
				|| FileName.length() == 0) {
			return -102;
		}
		
		int regNum = ptDicData.getRegistNum();
		// Zero entries is reported with the same -110 code as a null argument.
		if( regNum == 0 ) {
			return -110;
		}
		// 大丈夫だったら登録文と読み仮名をつなぎ合わせる
		int i;
		StringBuilder docBuilder = new StringBuilder(); 
		String tmp1, tmp2;
		for( i = 0; i < regNum; ++i ) {
			tmp1 = ptDicData.getTranscribe(i);
			tmp2 = ptDicData.getPronounce(i);
			if (tmp1 == null || tmp2 == null) continue;
			// Example: transcription "New York" with reading "nyuuyooku" becomes the line
			// "New_York\tnyuuyooku\n"; entries with a null part are skipped, so the content can
			// end up empty and still be written.
			docBuilder.append(tmp1.replace(" ", "_")).append('\t').append(tmp2).append('\n'); // 半角空白はアンダーバーに変更
		}
		
		WriteCallback callback = new WriteCallback() {
			@Override
			public void onResult(int status) {
				onWrite(status, listener);
			}
		};
		
		WriteTask writeTask = new WriteTask(FileName, docBuilder.toString(), mContext, callback);
		new Thread(writeTask).start();

		return ret; // 書き込み開始の成否
	}

	/**
	 * 指定されたファイル名の辞書ファイルを削除する
	 * 
	 * @param FileName ファイル名
	 * @return エラーコード<br>
	 *          -5003  ファイルが存在しない、または削除処理で例外が発生<br>
	 *          0 正常終了<br>
	 */
	public int deleteUserDicText(String FileName) {
		try {
			// No name length check is made here; a missing file or any exception falls through to
			// -5003.
			File file = mContext.getFileStreamPath(FileName);
			if (file.exists()) {
				file.delete();
				return 0;
			}
		} catch (Exception e){}
		return -5003;
	}
	
	private interface ReadCallback {
		void onResult(int status, String text);
	}
	
	private static final class ReadTask implements Runnable {
		private final String fileName;
		private final Context context;
		private ReadCallback callback;
		
		ReadTask(String fileName, Context context, ReadCallback callback) {
			this.fileName = fileName;
			this.context = context;
			this.callback = callback;
		}
		
		@Override
		public final void run() {
			String r = null;
			int status = -32768;
			StringBuilder strBuilder = null; 
			boolean readDone = false;

			FileInputStream input = null;
			try {
				input = context.openFileInput(fileName);
				InputStreamReader reader = new InputStreamReader(input);
				BufferedReader buffReader = new BufferedReader(reader);
				int var;
				strBuilder = new StringBuilder();
				// Reads one character at a time, using the platform default charset, until end of
				// stream.
				while ((var = buffReader.read()) != -1) {
					strBuilder.append((char) var);
				}
				readDone = true;
			} catch (Exception e) {
				
			} finally {
				try {
					if (input != null) {
						input.close();
					}
					// 読み込みとクローズの両方に成功した場合のみ成功とする
					if (readDone) {
						status = 0;
					}
				} catch (Exception e2){}
			}
			if (callback != null) {
				// On failure a partial text may still be passed, but onRead ignores the text
				// whenever status is not 0.
				if (strBuilder != null) r = strBuilder.toString();
				callback.onResult(status, r);				
			}
		}
	}
	
	private void onRead(int status, String text, YJVOUserDicTextReadListener listener) {
		int ret = -32768;
		if (status == 0 && text != null) {
			YJVOUserDicData userDicData = new YJVOUserDicData();
			// The negative limit keeps trailing empty pieces: "a\tb\n" gives ["a\tb", ""], and the
			// empty one is dropped by the tab check. Every line becomes its own piece.
			String[] strData = text.split("\n", -1);
			if (strData == null) {
				if (listener != null) {
					ret = -32768;
					listener.onUserDicTextReadFailure(ret);
				}
				return; // 失敗
			}
			// 改行で1単語毎に分ける
			String[] wordData;
			// 単語毎に登録単語と読みに分ける
			for( int i = 0; i < strData.length; ++i ){
				// Limit 2 splits only at the first tab, so "a\tb\tc" gives written form "a" and
				// reading "b\tc"; lines with no tab are skipped.
				wordData = strData[i].split("\t",2);
				if( wordData.length != 2 ) continue;
				userDicData.addWord(wordData[0], wordData[1]);
			}
			// Success is reported even when no line parsed; for example an empty file gives an
			// empty dictionary.
			if (listener != null) {
				listener.onUserDicTextReadSuccess(userDicData);
			}
		}
		else {
			if (listener != null) {
				ret = -32768;
				listener.onUserDicTextReadFailure(ret);
			}
		}
	}
	
	private interface WriteCallback {
		void onResult(int status);
	}
	
	private static final class WriteTask implements Runnable {
		private final String fileName;
		private final String content;
		private final Context context;
		private WriteCallback callback;
		WriteTask(String fileName, String content, Context context, WriteCallback callback) {
			this.fileName = fileName;
			this.content = content;
			this.context = context;
			this.callback = callback;
		}
		
		@Override
		public final void run() {
			int status = -32768;
			boolean written = false;

			FileOutputStream output = null;
			try {
				// MODE_PRIVATE replaces any existing file of this name rather than appending to
				// it.
				output = context.openFileOutput(fileName, Context.MODE_PRIVATE);
				OutputStreamWriter writer = new OutputStreamWriter(output);
				BufferedWriter buffWriter = new BufferedWriter(writer);
				buffWriter.write(content);
				// Flushed here so the buffered text reaches the stream before written is set and
				// the stream is closed in finally.
				buffWriter.flush();
				written = true;
			} catch(Exception e) {
				
			} finally {
				try {
					if (output != null) {
						output.close();
					}
					// 書き込みとクローズの両方に成功した場合のみ成功とする
					if (written) {
						status = 0;
					}
				} catch (Exception e2){}
			}
			if (callback != null) {
				callback.onResult(status);
			}
		}
	}
	
	private void onWrite(int status, YJVOUserDicTextWriteListener listener) {
		if (listener != null) {
			// status is 0 or -32768 from WriteTask, and a failure passes it through unchanged.
			if ( status != 0) {
				listener.onUserDicTextWriteFailure(status);
			}
			else {
				listener.onUserDicTextWriteSuccess();
			}
		}
	}
}
