package app.security;

/**
 * Turns a token's lifetime (expires_in, seconds) into the time it expires (seconds since the epoch).
 */
public class ExpirationParser {
    public long parse(long expiresIn) {
        return SystemTime.now() + expiresIn;
    }
}
