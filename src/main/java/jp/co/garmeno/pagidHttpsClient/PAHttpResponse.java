/*
 * Carries the result of one HTTP exchange: parsed header map, raw header text, body bytes and a
 * return code taken from the three constants.
 */
package jp.co.garmeno.pagidHttpsClient;

import java.util.HashMap;

public class PAHttpResponse
{
	public final static int PAHTTP_RETURN_OK = 0;
	public final static int	PAHTTP_RETURN_NG = -1;
	public final static int PAHTTP_RETURN_TIMEOUT = -2;

    public HashMap<Object, Object> responseHeader;
    public String responseHeaderString;
    public byte[] responseBody;
    public int returnCode;

    public PAHttpResponse()
    {
    	try
    	{
    		responseHeader = null;
    		responseHeaderString = null;
    		responseBody = null;
    		// Defaults to NG, so a response whose code is never set reads as a failure.
    		returnCode = PAHTTP_RETURN_NG;
    	}
    	catch(Throwable th)
    	{
    		th.printStackTrace();
    	}
    }
}
