package jwt;

import android.util.Base64;

import org.json.JSONObject;

import app.security.SystemTime;
import idtoken.IdTokenObject;
import jp.co.weltalin.yconnect.core.oidc.IdTokenException;

/**
 * Reads an ID token (a JWT: header.payload.signature, Base64URL): whether it is well formed, its
 * claims and whether it has expired. The signature is checked elsewhere (PublicKeyProvider).
 */
public class IdTokenParser {
    private final String idToken;
    private final IdTokenObject entity;

    public IdTokenParser(String idToken) {
        this.idToken = idToken;
        this.entity = parse(idToken);
    }

    private static IdTokenObject parse(String idToken) {
        if (idToken == null) {
            return null;
        }
        String[] parts = idToken.split("\\.");
        if (parts.length != 3) {
            return null;
        }
        try {
            String payload = new String(Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING), "UTF-8");
            JSONObject claims = new JSONObject(payload);
            return new IdTokenObject(claims.optString("iss", null), claims.optString("sub", null),
                    claims.optString("aud", null), claims.optString("nonce", null),
                    claims.optLong("exp", 0L), claims.optLong("iat", 0L));
        } catch (Exception e) {
            return null;
        }
    }

    /** The token as given. */
    public String idToken() {
        return idToken;
    }

    /** Its claims, or null when it is no JWT. */
    public IdTokenObject entity() {
        return entity;
    }

    public boolean isValid() {
        return entity != null;
    }

    public boolean isExpired() {
        return entity == null || entity.getExp() <= SystemTime.now();
    }

    /** True when the claims the SDK relies on (iss, sub, aud, exp, iat) are there. */
    public boolean hasRequiredClaims() {
        return entity != null && entity.getIss() != null && entity.getSub() != null && entity.getAud() != null
                && entity.getExp() > 0 && entity.getIat() > 0;
    }
    /**
     * The version of the login API that issued the token: the "v<n>" segment that ends the issuer's
     * path (the token endpoints live under /yconnect/v1 and /yconnect/v2).
     */
    public int getTokenVersion() throws IdTokenException {
        String iss = entity == null ? null : entity.getIss();
        if (iss == null) {
            throw new IdTokenException("invalid_token", "the ID token has no issuer");
        }
        String path = iss.endsWith("/") ? iss.substring(0, iss.length() - 1) : iss;
        String last = path.substring(path.lastIndexOf('/') + 1);
        if (last.length() < 2 || last.charAt(0) != 'v') {
            throw new IdTokenException("invalid_token", "no API version in the issuer " + iss);
        }
        try {
            return Integer.parseInt(last.substring(1));
        } catch (NumberFormatException e) {
            throw new IdTokenException("invalid_token", "no API version in the issuer " + iss, e);
        }
    }
}
