package jp.co.garmeno.palocHttpsClient;

import java.util.HashMap;

/**
 * HTTP(S)受信データ格納クラス
 */
public class PAHttpResponse
{
	/*
	 * 共通定数定義
	 */
	// 戻り値
	public static final int PAHTTP_RETURN_OK			= 0x0000;	// 正常
	/**
	 * returnCode starts at PAHTTP_RETURN_NG, so a response that is never filled in reads as
	 * failed, not as OK.
	 */
	public static final int PAHTTP_RETURN_NG			= -1;		// 失敗
	public static final int PAHTTP_RETURN_TIMEOUT			= -2;		// タイムアウト
	
	/*
	 * 共通変数定義
	 */
	// レスポンスヘッダ情報(ケースインセンシティブ)
	public HashMap<Object, Object> responseHeader;
	public String responseHeaderString;
	
	// レスポンスボディ
	public byte[] responseBody;
	
	// 戻り値
	public int returnCode;
	
	/*
	 * コンストラクタ
	 */
	public PAHttpResponse()
	{
		try
		{
			// パラメータ初期化
			responseHeader = null;	// 受信ヘッダ
			responseHeaderString = null;	// 受信ヘッダ(String型)
			responseBody = null;	// 受信データ
			
			// 戻り値
			returnCode = PAHTTP_RETURN_NG;
		}
		catch (Throwable e)
		{
			// 例外スタックトレース
			e.printStackTrace();
		}
	}
}
