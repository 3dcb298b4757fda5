package jp.co.garmeno.pagidctrl;

/*
 * Stand-in for PAGidHttpUtil of the route-guidance engine library: the GET that the native engine
 * calls back into (through PAVoiceConnection and PAIllustrationConnection) to download guidance
 * data. The real library can't be had; this plain stand-in makes the request with the given client.
 */

import java.nio.charset.StandardCharsets;

import jp.co.garmeno.pagidHttpsClient.PAHttpConnectionClient;
import jp.co.garmeno.pagidHttpsClient.PAHttpResponse;

public class PAGidHttpUtil {
    private PAGidHttpUtil() {
    }

    /**
     * GETs https://host:port/path, host being the address when one is given, else the url's host;
     * header holds the request header lines. The response header text goes to responseHeader[0]
     * and the body into usedata (as much as fits). Answers the body length, or PAHTTP_RETURN_NG /
     * PAHTTP_RETURN_TIMEOUT when the request fails.
     */
    public static int connectionGet(byte[] ip, byte[] url, int port, byte[] usedata, byte[] path, int timeout,
                                    byte[][] header, byte[][] responseHeader, PAHttpConnectionClient client) {
        if (client == null) {
            return PAHttpResponse.PAHTTP_RETURN_NG;
        }
        String host = text(ip).isEmpty() ? text(url) : text(ip);
        String requestPath = text(path);
        if (!requestPath.startsWith("/")) {
            requestPath = "/" + requestPath;
        }
        String[] lines = new String[header == null ? 0 : header.length];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = text(header[i]);
        }
        PAHttpResponse response = client.get("https://" + host + ":" + port + requestPath, lines, timeout);
        if (responseHeader != null && responseHeader.length > 0 && response.responseHeaderString != null) {
            responseHeader[0] = response.responseHeaderString.getBytes(StandardCharsets.UTF_8);
        }
        if (response.returnCode != PAHttpResponse.PAHTTP_RETURN_OK) {
            return response.returnCode;
        }
        byte[] body = response.responseBody == null ? new byte[0] : response.responseBody;
        if (usedata != null) {
            System.arraycopy(body, 0, usedata, 0, Math.min(body.length, usedata.length));
        }
        return body.length;
    }

    private static String text(byte[] bytes) {
        return bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8).trim();
    }
}
