/*
 * Carries the result of one HTTP/HTTPS exchange in public fields: parsed headers, raw header text,
 * body bytes and a return code that callers fill in after the request.
 */
package jp.co.garmeno.patrfHttpsClient;

import java.util.HashMap;

/**
 *	http/https通信用レスポンスクラス
 */

public class PAHttpResponse
{
	// 返り値
	public static final int PAHTTP_RETURN_OK = 0;
	public static final int PAHTTP_RETURN_TIMEOUT = -2;
	public static final int PAHTTP_RETURN_NG = -1;

	// HTTP/HTTPSレスポンスヘッダ
	public HashMap<Object, Object> responseHeader;


	public String responseHeaderString;

	// HTTP/HTTPSレスポンスボディ
	public byte [] responseBody;

	// 返り値
	public int returnCode;

	/**
	 *	コンストラクタ
	 */
	public PAHttpResponse()
	{
		try{
			responseHeader = null;
			responseHeaderString = null;

			responseBody = null;
			// Starts as the NG code, so a response that is never filled in reads as a failure
			// rather than as success.
			returnCode = PAHTTP_RETURN_NG;
		}catch(Throwable t ){
			// 異常処理
			t.printStackTrace();
		}
	}
}
