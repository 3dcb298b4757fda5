package jp.co.weltalin.yconnect.core.oidc;

import android.util.Base64;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import jp.co.weltalin.yconnect.core.api.ApiClientException;
import jp.co.weltalin.yconnect.core.http.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>This class is to request the Public Key JSON.
 * The JSON maps key IDs to RSA Public Keys (PEM).</p>
 */
public class PublicKeyProvider {
    /**
     * keysJson is set only by a successful fetch, so getPublicKey must run after fetch.
     */
    private String keysJson;
    private long fetchTime = 0L;

    /**
     * Requests the Public Keys JSON.
     * @throws ApiClientException
     * @throws IOException
     */
    public void fetch() throws ApiClientException, IOException {
        HttpClient client = new HttpClient();
        client.get("https://auth.example/yconnect/v2/public-keys", null, null);
        // Any status other than 200, including other 2xx codes, throws ApiClientException.
        // keysJson and fetchTime then keep their previous values.
        if (client.getStatusCode() != HttpURLConnection.HTTP_OK) {
            throw new ApiClientException("Failed Request.", "Failed to request Public Key.");
        }
        keysJson = client.getBody();
        // The time comes from the server's Date header in epoch seconds, not from the device
        // clock.
        fetchTime = client.getServerTime();
    }

    /**
     * <p>Get server timestamp of the last fetch.</p>
     * @return timestamp in seconds.
     */
    public long getFetchTime() {
        return fetchTime;
    }

    /**
     * Returns PublicKey by the specified key ID.
     * @param keyId The Key ID(kid) string.
     * @return PublicKey Public key for verifying the signature.
     * @throws PublicKeysException Failed to get Public Key.
     */
    public PublicKey getPublicKey(String keyId) throws PublicKeysException {
        try {
            JSONObject json = new JSONObject(keysJson);
            // An unknown key ID returns null instead of throwing, so callers must check for null.
            if (!json.has(keyId)) {
                return null;
            }
            // The armor lines are removed only when "\n" follows the header and precedes the
            // footer exactly. Otherwise the armor text stays, and decoding or key parsing fails.
            String pkeyPEM = json.optString(keyId)
                    .replace("-----BEGIN PUBLIC KEY-----\n", "")
                    .replace("\n-----END PUBLIC KEY-----", "");
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] publicKeyBytes = Base64.decode(pkeyPEM, Base64.DEFAULT);
            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKeyBytes);
            // The decoded bytes must be an X.509 SubjectPublicKeyInfo for an RSA key. Anything
            // else ends in PublicKeysException.
            return keyFactory.generatePublic(x509KeySpec);
        } catch (NoSuchAlgorithmException | JSONException | InvalidKeySpecException e) {
            throw new PublicKeysException("Invalid PublicKey", e.getMessage());
        }
    }

}
