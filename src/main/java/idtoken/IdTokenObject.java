package idtoken;

/**
 * The claims of an ID token that the login SDK checks.
 */
public class IdTokenObject {
    private final String iss;
    private final String sub;
    private final String aud;
    private final String nonce;
    private final long exp;
    private final long iat;

    public IdTokenObject(String iss, String sub, String aud, String nonce, long exp, long iat) {
        this.iss = iss;
        this.sub = sub;
        this.aud = aud;
        this.nonce = nonce;
        this.exp = exp;
        this.iat = iat;
    }

    public String getIss() {
        return iss;
    }

    public String getSub() {
        return sub;
    }

    public String getAud() {
        return aud;
    }

    public String getNonce() {
        return nonce;
    }

    /** Expiry, seconds since the epoch. */
    public long getExp() {
        return exp;
    }

    /** Issue time, seconds since the epoch. */
    public long getIat() {
        return iat;
    }
}
