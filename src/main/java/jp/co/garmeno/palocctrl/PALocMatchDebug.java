/*
 * Holds the map-matching debug state: a save directory, a load file path, two mode flags and one
 * lock object. setDebugEnableGps sets both flags from a three-way mode, so saving and loading are
 * never both on. The lock is created once in the constructor, and every caller of its getter gets
 * the same instance.
 */
package jp.co.garmeno.palocctrl;

/**
 * マップマッチングデバッグ設定クラス
 */
public class PALocMatchDebug
{
	/*
	 * その他
	 */
	//ログ出力パス
	private String					saveLogDirPath 				= null;		//ログ出力用パス
	private String					loadLogFilePath 			= null;		//ログファイルのパス
	
	private boolean					bEnableGpsLogging			= false;	// ログ出力設定
	private boolean					bEnableRunWithUsingGpsLog 	= false;
	private Object 					PALocLocationLock 			= null;		//ログ出力設定・デバッグメニュー選択の排他制御用
	
	/*
	 * コンストラクタ
	 */
	public PALocMatchDebug()
	{
		try
		{
			// パラメータ初期化
			bEnableGpsLogging = false; // ログ出力設定OFF
			bEnableRunWithUsingGpsLog = false; // 読み込みログ処理OFF
			saveLogDirPath	= null; // ログ出力Pathの指定(Dirのみ)
			loadLogFilePath	= null; // ログ読み込みの指定
			// One lock per instance; getPALocLocationLock always returns this object.
			PALocLocationLock = new Object();
		}
		catch (Throwable e)
		{
			// 例外スタックトレース
			e.printStackTrace();
		}
	}
	
	// ログ出力するか
	public boolean getDebugEnableGpsLogging()
	{
		return bEnableGpsLogging;
	}
	
	// ログ入力でシミュレーションするか
	public boolean getDebugEnableRunWithGps()
	{
		return bEnableRunWithUsingGpsLog;
	}
	// ログファイルの入力パス取得
	public String getDebugPathLoadFile()
	{
		return loadLogFilePath;
	}
	// ログ出力パス取得
	public String getDebugPathSaveDir()
	{
		return saveLogDirPath;
	}
	
	public Object getPALocLocationLock()
	{
		return PALocLocationLock;
	}
	
	/*
	 * ログ出力ログ入力指定
	 */
	public void setDebugEnableGps(PAMapMatching.MAP_MATCH_DEBUG_LOG enumDebugMode)
	{
		// OFF gives (logging false, replay false), SAVE gives (true, false), and LOAD gives
		// (false, true). A null mode throws NullPointerException when the switch reads it.
		switch(enumDebugMode){
		case MAP_MATCH_DEBUG_OFF:
			bEnableGpsLogging = false; // ログ出力OFF
			bEnableRunWithUsingGpsLog = false; // 入力ログの読み込み処理OFF
			break;
		case MAP_MATCH_DEBUG_SAVE:
			bEnableGpsLogging = true; // ログ出力ON
			bEnableRunWithUsingGpsLog = false; // 入力ログの読み込み処理OFF
			break;
		case MAP_MATCH_DEBUG_LOAD:
			bEnableGpsLogging = false; // ログ出力OFF
			bEnableRunWithUsingGpsLog = true; // 入力ログの読み込み処理ON
			break;
		default:
			// Any other constant falls back to OFF, and the recursive call ends at once in the
			// first case.
			setDebugEnableGps(PAMapMatching.MAP_MATCH_DEBUG_LOG.MAP_MATCH_DEBUG_OFF);
			break;
		}
	}
	
	/*
	 * ログ出力Pathの指定(Dirのみ)
	 */
	public void setDebugPathSaveDir(String strDirPath)
	{
		// Stored as given, with no check, so null or an empty path is kept.
		saveLogDirPath = strDirPath;
	}
	
	/*
	 * ログ読み込み(Fileまで指定)
	 */
	public void setDebugPathLoadFile(String strFilePath)
	{
		loadLogFilePath = strFilePath;
	}
}
